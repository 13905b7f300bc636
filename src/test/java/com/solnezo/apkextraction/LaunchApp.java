/*
 * Runs the app once under Robolectric so its first screen can be looked at rather than asserted.
 * start installs every *.apk file of the folder named by the apps system property and starts the
 * activity that the package's launch intent names. It then waits through TestApps.awaitList for
 * the app list, prints each row and draws the window into a PNG.
 */
package com.solnezo.apkextraction;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=LaunchApp -Dapps=DIR): does the host's part. It grants the storage
 * permission, installs the *.apk files of DIR as apps, starts the launcher activity, prints the
 * save path and the rows, and draws the screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before launch; without it the main screen opens its permission
        // dialog first, as MainActivityTest shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The default folder is the working directory; listFiles gives null for a missing folder,
        // which the loop condition treats as no APKs.
        File[] apks = new File(System.getProperty("apps", ".")).listFiles((dir, name) -> name.endsWith(".apk"));
        for (int i = 0; apks != null && i < apks.length; i++) {
            TestApps.install(apks[i], apks[i].getName());
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the launch intent instead of being named, then cast to
        // MainActivity so that appList can be reached.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity)Robolectric.buildActivity(launcher, launch).setup().get();
        TestApps.awaitList(activity);

        System.out.println("Save path: " + ((TextView)activity.findViewById(R.id.main_app_save_path)).getText());
        ListView list = activity.appList;
        // getView with no view to reuse builds every row fresh, so all rows print, not only those
        // laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView)row.findViewById(R.id.app_item_app_name_text)).getText() + " | "
                    + ((TextView)row.findViewById(R.id.app_item_app_size)).getText() + " | "
                    + (((CheckBox)row.findViewById(R.id.app_item_app_check)).isChecked() ? "ticked" : "not ticked"));
        }

        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and the native graphics mode lets draw
        // paint real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The absolute path is printed so the file can be found from any working directory;
        // FileOutputStream fails if target does not exist.
        File png = new File("target/screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png);
    }
}
