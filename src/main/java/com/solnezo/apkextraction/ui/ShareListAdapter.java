/*
 * Adapter for a list of APK files chosen for sharing. addPaths appends file paths and removePath
 * drops one; each row shows the archive's icon, file name and size, with a checkbox whose clicks
 * reach onClick, which keeps checkedPaths in step. getCheckedPaths hands out that live list, and
 * getCount reports the row count to the progress listener.
 */
package com.solnezo.apkextraction.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnezo.apkextraction.R;
import com.solnezo.common.callback.ProgressListener;
import com.solnezo.common.file.FileControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context = null;
    private List paths = Collections.synchronizedList(new ArrayList());
    /**
     * Paths whose checkbox is on, kept by path rather than position so rows can be added or
     * removed without shifting checks.
     */
    private List checkedPaths = Collections.synchronizedList(new ArrayList());
    private PackageManager packageManager = null;
    private ProgressListener countListener = null;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public static void clickCheckBox(View item) {
        if (item != null) {
            CheckBox checkBox = item.findViewById(R.id.app_item_app_check);
            if (checkBox != null) {
                // performClick toggles the box and runs this adapter's onClick, so a row tap
                // behaves like tapping the box itself.
                checkBox.performClick();
            }//if
        }//if
    }

    public ShareListAdapter(Context context) {
        super();
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public final void clearCountListener() {
        this.countListener = null;
    }

    public final void setCountListener(ProgressListener listener) {
        this.countListener = listener;
    }

    public final void removePath(String path) {
        // List.remove(Object) drops only the first equal entry, so a path added twice still leaves
        // one row.
        this.paths.remove(path);
        this.checkedPaths.remove(path);
        this.notifyDataSetChanged();
    }

    public final synchronized void addPaths(ArrayList selectedFiles) {
        Iterator plist = selectedFiles.iterator();
        while (plist.hasNext()) {
            File f = (File)plist.next();
            // Duplicates are not filtered; the same file added twice appears as two rows sharing
            // one check state.
            this.paths.add(f.getPath());
        }
        this.notifyDataSetChanged();
    }

    public final List getCheckedPaths() {
        // The live list is returned, not a copy, so changes by the caller alter what the rows show
        // as checked.
        return this.checkedPaths;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    @Override
    public final int getCount() {
        int count = this.paths.size();
        if (this.countListener != null) {
            this.countListener.setProgressVisible(count);
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View item = view;

        //Viewの再利用
        if (item == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            item = inflater.inflate(R.layout.item_share, null);
        }//if

        //Viewの取得
        TextView textViewName = item.findViewById(R.id.app_item_app_name_text);
        ImageView imageViewIcon = item.findViewById(R.id.app_item_app_icon);
        TextView textViewSize = item.findViewById(R.id.app_item_app_size);

        //選択チェックボックス
        CheckBox cb = item.findViewById(R.id.app_item_app_check);
        cb.setFocusable(false);
        // Unlike AppListAdapter the box stays clickable, with this adapter as listener and the
        // row's path as its tag.
        cb.setOnClickListener(this);

        //Appデータの設定
        String path = (String)this.paths.get(position);

        cb.setTag(path);

        // The archive is parsed for its icon; pointing sourceDir and publicSourceDir at the file
        // lets loadIcon read resources from it.
        PackageInfo info = this.context.getPackageManager().getPackageArchiveInfo(path, 0);
        try {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            imageViewIcon.setImageBitmap(((BitmapDrawable) appInfo.loadIcon(this.packageManager)).getBitmap());
        } catch(Throwable e) {
            // A null parse result, a non-bitmap icon or any other load failure ends here and shows
            // the bundled default icon.
            imageViewIcon.setImageResource(R.drawable.default_icon);
        }
        File f = new File(path);
        // The file name is shown rather than the app label.
        textViewName.setText(f.getName());
        textViewSize.setText(FileControl.formatFileSize(f.length()));

        //選択状態を設定
        cb.setChecked(this.checkedPaths.contains(path));

        //Item設定
        item.setTag(path);

        return item;
    }

    @Override
    public final void onClick(View view) {
        String path = (String)view.getTag();
        if (path != null) {
            // The checkbox has already flipped its own mark before this runs, so only checkedPaths
            // changes and no redraw is requested.
            if (this.checkedPaths.contains(path)) {
                this.checkedPaths.remove(path);
            } else {
                this.checkedPaths.add(path);
            }//if
        }//if
    }
}
