/*
 * Lets the user pick the save folder by browsing through a FolderSelectAdapter. Row taps and the
 * up button both go through moveTo, which changes the adapter's folder, redraws the list and shows
 * the new path. The adapter calls onPathSelected when a row's OK button is pressed; that stores
 * the path in SettingsStore and closes the activity.
 */
package com.solnezo.apkextraction.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.settings.SettingsStore;
import com.solnezo.apkextraction.ui.FolderSelectAdapter;
import com.solnezo.apkextraction.ui.PathSelectListener;

import java.io.File;

/**
 * Browses folders: a tap on a row goes into it, the up button goes to the parent, and a row's OK
 * button saves that folder as the save folder.
 */
public class FolderSelectActivity extends Activity implements PathSelectListener,
                                                              AdapterView.OnItemClickListener,
                                                              View.OnClickListener {

    private FolderSelectAdapter adapter = null;
    private TextView pathText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_folder_select);

        this.adapter = new FolderSelectAdapter(this);
        this.adapter.setListener(this);
        this.pathText = this.findViewById(R.id.folder_select_path);
        // Shows the adapter's starting folder before any navigation.
        this.pathText.setText(this.adapter.getCurrentPath());

        ListView list = this.findViewById(R.id.folder_select_list);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        this.findViewById(R.id.folder_select_up_button).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.adapter.clearListener();
    }

    private void moveTo(String path) {
        this.adapter.navigateTo(path);
        // The list is told to redraw after the folder changes, and the label is read back from the
        // adapter so both show the same folder.
        this.adapter.notifyDataSetChanged();
        this.pathText.setText(this.adapter.getCurrentPath());
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each row's tag is the path of its folder.
        this.moveTo((String)view.getTag());
    }

    @Override
    public void onClick(View view) {
        // getParent is null at the root, so the up button then does nothing; for /a/b it gives /a.
        String parent = new File(this.adapter.getCurrentPath()).getParent();
        if (parent != null) {
            this.moveTo(parent);
        }//if
    }

    @Override
    public void onPathSelected(String path) {
        // The path is stored before finish, so the main screen can show it when it comes back.
        new SettingsStore(this).setPath(path);
        this.finish();
    }
}
