/*
 * Adapter for the folder chooser. It lists the visible subdirectories of currentPath in sorted
 * order and shows each with a button; pressing the button passes that folder's path to the
 * registered PathSelectListener. The constructor loads the starting directory and navigateTo moves
 * to another.
 */
package com.solnezo.apkextraction.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solnezo.apkextraction.R;

import java.io.File;
import java.util.Arrays;

public class FolderSelectAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context = null;
    private String currentPath = "/mnt/sdcard";
    private File[] folders = null;
    private PathSelectListener listener = null;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private boolean loadFolders() {
        try {
            // listFiles returns null when the path is not a readable directory; then folders keeps
            // its previous listing and false is returned.
            File[] fs = new File(this.currentPath).listFiles(new DirectoryFilter(this));
            if (fs != null) {
                this.folders = fs;
                // Files compare by path string, so on a case-sensitive system "Music" sorts before
                // "download".
                Arrays.sort(this.folders);
                return true;
            }//if
        } catch (Exception e) {
            e.printStackTrace();
        }//try-catch
        return false;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public final String getCurrentPath() {
        return this.currentPath;
    }

    public final void setListener(PathSelectListener listener) {
        this.listener = listener;
    }

    public final boolean navigateTo(String path) {
        // currentPath is set before loading and kept if loading fails; no change notification is
        // sent here, so the caller refreshes the view.
        this.currentPath = path;
        return this.loadFolders();
    }

    public final void clearListener() {
        // Afterwards button presses are ignored.
        this.listener = null;
    }

    @Override
    public final int getCount() {
        return this.folders == null ? 0 : this.folders.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View item = view;

        //Viewの再利用
        if (item == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            item = inflater.inflate(R.layout.item_folder, null);
        }//if

        //Item表示情報取得
        File folder = this.folders[position];

        //Textの設定
        TextView textName = item.findViewById(R.id.folder_select_name);
        Button button = item.findViewById(R.id.folder_select_ok_button);
        // The button tag carries this folder's path for onClick; the row tag carries the same path
        // for code reading it from the row view.
        button.setTag(folder.getPath());
        button.setOnClickListener(this);
        // A focusable button inside a row would take the row's clicks, so it is made non-focusable
        // to keep the row clickable.
        button.setFocusable(false);
        textName.setText(folder.getName());
        item.setTag(folder.getPath());

        //Item設定
        return item;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onPathSelected((String) view.getTag());
        }//if
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public FolderSelectAdapter(Context context) {
        this.context = context;
        this.loadFolders();
    }
}
