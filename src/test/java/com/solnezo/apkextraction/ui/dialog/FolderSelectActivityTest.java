/*
 * Robolectric test of the folder picker, opened from the main screen's setting button. It browses
 * a temporary folder holding a, b and the hidden .c, steps into a and back up again, and presses
 * OK on b. It then checks that the picker finishes and that the main screen shows b as the save
 * path once it resumes.
 */
package com.solnezo.apkextraction.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solnezo.apkextraction.MainActivity;
import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.TestApps;
import com.solnezo.apkextraction.ui.FolderSelectAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static List<String> names(ListView list) {
        // Runs pending layout so the child rows match the adapter's latest folder.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView)list.getChildAt(i).findViewById(R.id.folder_select_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void browsesAndSavesFolderShownOnMainScreen() throws Exception {
        File root = temp.getRoot();
        new File(root, "b").mkdir();
        new File(root, "a").mkdir();
        new File(root, ".c").mkdir();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApps.awaitList(main.get());
        main.get().findViewById(R.id.main_app_setting_button).performClick();
        FolderSelectActivity activity = Robolectric.buildActivity(FolderSelectActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.folder_select_list);
        TextView path = activity.findViewById(R.id.folder_select_path);

        FolderSelectAdapter adapter = (FolderSelectAdapter)list.getAdapter();
        // The adapter is sent straight to the temporary folder, because moveTo is private to the
        // activity.
        adapter.navigateTo(root.getPath());
        adapter.notifyDataSetChanged();
        // Only visible folders appear, in name order: b was made before a, yet a comes first, and
        // .c is left out.
        assertEquals(List.of("a", "b"), names(list));
        // Tapping row a goes into it; a is empty, so no rows follow.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(new File(root, "a").getPath(), path.getText().toString());
        assertEquals(List.of(), names(list));
        // The up button returns to the parent, and its two folders are listed again.
        activity.findViewById(R.id.folder_select_up_button).performClick();
        assertEquals(root.getPath(), path.getText().toString());
        assertEquals(List.of("a", "b"), names(list));

        // Pressing OK on row 1, folder b, saves b and closes the picker.
        list.getChildAt(1).findViewById(R.id.folder_select_ok_button).performClick();
        assertTrue(activity.isFinishing());
        // The main screen goes through pause and resume before its save path label is checked.
        main.pause().resume();
        assertEquals(new File(root, "b").getPath(),
                ((TextView)main.get().findViewById(R.id.main_app_save_path)).getText().toString());
    }
}
