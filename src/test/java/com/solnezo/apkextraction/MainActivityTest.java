/*
 * Robolectric tests of the main screen: the storage permission dialog, the sorted app list with
 * sizes and icons, ticking rows, and extraction into a save folder. start grants the permission
 * when asked, builds MainActivity and waits for its list. Apps are faked with TestApps.install.
 * tap clicks a row by its label and then idles the main looper. extractTwo ticks two apps, presses
 * start and waits for the toast that ends the extraction, so each extraction test only checks the
 * outcome.
 */
package com.solnezo.apkextraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnezo.apkextraction.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity start(boolean granted) throws InterruptedException {
        if (granted) {
            // Without this grant the activity opens its permission dialog, which
            // permissionDialogRequestsAndDenialFinishes relies on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestApps.awaitList(activity);
        return activity;
    }

    private static List<String> rowLabels(ListView list) {
        List<String> labels = new ArrayList<>();
        // Only laid-out child views are read, so awaitList must already have let the list lay out
        // its rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView)list.getChildAt(i).findViewById(R.id.app_item_app_name_text)).getText().toString());
        }
        return labels;
    }

    private static void tap(ListView list, String label) {
        // The child index is used as the adapter position, which holds while the list is not
        // scrolled; an unknown label gives -1.
        int position = rowLabels(list).indexOf(label);
        list.performItemClick(list.getChildAt(position), position, position);
        // Lets the work that the click posted run before the caller checks the result.
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    @Test
    public void permissionDialogRequestsAndDenialFinishes() throws Exception {
        MainActivity activity = start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_title), shadowOf(dialog).getTitle().toString());
        // The dialog cannot be dismissed, so the user has to answer it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The permission result is passed in by hand: a grant keeps the activity open, and a
        // denial finishes it.
        activity.onRequestPermissionsResult(0xff0010, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[]{ PackageManager.PERMISSION_GRANTED });
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(0xff0010, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[]{ PackageManager.PERMISSION_DENIED });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsUserAppsSortedWithSizes() throws Exception {
        TestApps.install(TestApps.writeFile(temp.newFile("bravo.apk"), new byte[2048]), "Bravo");
        TestApps.install(TestApps.writeFile(temp.newFile("alpha.apk"), new byte[10]), "Alpha");
        // Sys has its sourceDir under /system, and the expected rows below leave it out.
        TestApps.install(new File("/system/app/Sys/Sys.apk"), "Sys");
        // The bold span must not change the label: the row still reads Charlie and sorts last.
        SpannableString styled = new SpannableString("Charlie");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
        TestApps.install(TestApps.writeFile(temp.newFile("charlie.apk"), new byte[1]), styled);
        MainActivity activity = start(true);

        List<String> labels = rowLabels(activity.appList);
        assertEquals(List.of("APK Extraction", "Alpha", "Bravo", "Charlie"), labels);
        View bravo = activity.appList.getChildAt(2);
        // 2048 bytes / 1024 = 2, shown with one decimal as 2.0 KB, which is how
        // FileControl.formatFileSize formats it.
        assertEquals("2.0 KB", ((TextView)bravo.findViewById(R.id.app_item_app_size)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.main_app_progress).getVisibility());
        // With the permission already granted, no dialog is shown.
        assertEquals(0, ShadowAlertDialog.getShownDialogs().size());

        // A recycled row shows the icon of its new app, not the one it had.
        View first = activity.appList.getChildAt(0);
        Drawable before = ((ImageView)first.findViewById(R.id.app_item_app_icon)).getDrawable();
        // Row 0's view is reused for position 1, as the list does while it scrolls.
        activity.appAdapter.getView(1, first, activity.appList);
        assertNotSame(before, ((ImageView)first.findViewById(R.id.app_item_app_icon)).getDrawable());
    }

    @Test
    public void tapTogglesRow() throws Exception {
        TestApps.install(TestApps.writeFile(temp.newFile("alpha.apk"), new byte[10]), "Alpha");
        MainActivity activity = start(true);
        // Child 0 is the app's own entry, so Alpha is child 1.
        CheckBox check = (CheckBox)activity.appList.getChildAt(1).findViewById(R.id.app_item_app_check);

        tap(activity.appList, "Alpha");
        assertTrue(check.isChecked());
        tap(activity.appList, "Alpha");
        assertFalse(check.isChecked());
    }

    private MainActivity extractTwo(File saveFolder) throws Exception {
        // Each APK is a base.apk in its own folder, so the copies are expected as one-1.apk and
        // two-1.apk, named after those folders.
        TestApps.install(TestApps.writeFile(new File(temp.getRoot(), "one-1/base.apk"), new byte[]{ 1, 1 }), "One");
        TestApps.install(TestApps.writeFile(new File(temp.getRoot(), "two-1/base.apk"), new byte[]{ 2, 2, 2 }), "Two");
        // The save path is stored before the activity starts.
        new SettingsStore(RuntimeEnvironment.getApplication()).setPath(saveFolder.getPath());
        MainActivity activity = start(true);
        tap(activity.appList, "One");
        tap(activity.appList, "Two");

        activity.findViewById(R.id.main_app_start_button).performClick();
        // The copy runs on its own thread and a toast follows both success and failure, so waiting
        // for any toast waits for the end.
        TestApps.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void extractCopiesTickedApksAndUnticks() throws Exception {
        File save = temp.newFolder("save");
        MainActivity activity = extractTwo(save);

        assertEquals(activity.getString(R.string.extraction_done), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{ 1, 1 }, Files.readAllBytes(new File(save, "one-1.apk").toPath()));
        assertArrayEquals(new byte[]{ 2, 2, 2 }, Files.readAllBytes(new File(save, "two-1.apk").toPath()));
        // A successful extraction leaves no app ticked.
        assertEquals(0, activity.appAdapter.getSelectedSourceDirs().length);
    }

    @Test
    public void extractIntoMissingFolderFailsAndKeepsTicks() throws Exception {
        // FileControl.copyFile does not create the folder, so the first copy throws.
        // ExtractionDialog then shows the failure toast and does not tell its listener, and both
        // ticks stay.
        MainActivity activity = extractTwo(new File(temp.getRoot(), "missing"));

        assertEquals(activity.getString(R.string.extraction_failed), ShadowToast.getTextOfLatestToast());
        // The failed run creates no folder.
        assertFalse(new File(temp.getRoot(), "missing").exists());
        assertEquals(2, activity.appAdapter.getSelectedSourceDirs().length);
    }
}
