/*
 * Robolectric test of the file share screen, opened from the main screen's share button. It fills
 * a temporary folder with two APKs and a text file and makes it the save folder. It then checks
 * the listed rows, checks that sharing the ticked file gives a content URI that reads back its
 * bytes, and checks that delete removes only the ticked file and its row.
 */
package com.solnezo.apkextraction.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solnezo.apkextraction.MainActivity;
import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.TestApps;
import com.solnezo.apkextraction.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileShareActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String text(ListView list, int row, int id) {
        return ((TextView)list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int row) {
        // The child index is used as the position, which holds while the list is not scrolled.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void sharesAndDeletesTickedApks() throws Exception {
        File x = TestApps.writeFile(temp.newFile("x.apk"), new byte[]{ 7, 8, 9 });
        File y = TestApps.writeFile(temp.newFile("y.apk"), new byte[5]);
        TestApps.writeFile(temp.newFile("z.txt"), new byte[1]);
        // Makes the temporary folder the one the share screen lists.
        new SettingsStore(RuntimeEnvironment.getApplication()).setPath(temp.getRoot().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestApps.awaitList(main);
        main.findViewById(R.id.main_app_share_button).performClick();
        // The intent the share button started is passed to a new FileShareActivity built by hand,
        // since Robolectric does not start it by itself.
        FileShareActivity activity = Robolectric.buildActivity(FileShareActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.file_share_list);
        // The files are listed on another thread; z.txt is skipped, so the count becomes 2 once
        // x.apk and y.apk have arrived.
        TestApps.await(() -> list.getAdapter().getCount() == 2);
        // Lets the list lay out its rows before child views are read.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("x.apk", text(list, 0, R.id.app_item_app_name_text));
        // y.apk holds 5 bytes, under 1024, so its size stays in bytes.
        assertEquals("5 B", text(list, 1, R.id.app_item_app_size));

        tap(list, 0);
        activity.findViewById(R.id.file_share_button).performClick();
        // The chooser wraps the send intent, which is read back from EXTRA_INTENT.
        Intent send = (Intent)shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // Reading through the content resolver shows the URI leads to the bytes of x.apk.
        InputStream in = activity.getContentResolver().openInputStream(uris.get(0));
        assertArrayEquals(new byte[]{ 7, 8, 9 }, in.readAllBytes());
        in.close();

        // The first tap unticks x.apk and the second ticks y.apk, so only y.apk is deleted.
        tap(list, 0);
        tap(list, 1);
        activity.findViewById(R.id.file_share_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertFalse(y.exists());
        assertTrue(x.exists());
        // The deleted file's row is gone and x.apk's row remains.
        assertEquals(1, list.getAdapter().getCount());
    }
}
