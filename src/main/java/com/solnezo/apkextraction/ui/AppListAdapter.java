/*
 * Adapter for the main app list. The constructor synchronously loads installed packages, drops
 * those without a source path or under /system/, and orders the rest by label through AppLabel.
 * selected runs parallel to apps, so one index serves as ListView position, check state and source
 * path; getSelectedSourceDirs turns the checked indexes into APK paths for copying. getCount also
 * reports the row count to the progress listener.
 */
package com.solnezo.apkextraction.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.model.AppLabel;
import com.solnezo.common.callback.ProgressListener;
import com.solnezo.common.file.FileControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class: AppListAdapter
 * Description:AppListのAdapter
 */
public class AppListAdapter extends BaseAdapter
{
    private Context context = null;//コンテキスト
    private List apps = Collections.synchronizedList(new ArrayList());//表示対象App
    private PackageManager packageManager = null;//PackageManager
    /**
     * Allocated once loading finishes with the same length as apps; index i is the check state of
     * apps.get(i).
     */
    private boolean[] selected = null;//選択状態
    private ProgressListener countListener = null;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * App情報の読み込み。
     */
    @SuppressWarnings("deprecation")
    private void loadApps() {
        //インストールされているApp一覧の取得
        List appList = this.packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        //システムアプリを除去
        for (int i = 0; i < appList.size(); ) {
            // The index advances only when nothing was removed, because remove shifts the next
            // entry into slot i.
            PackageInfo pi = (PackageInfo) appList.get(i);
            if (pi.applicationInfo.sourceDir == null
                    || pi.applicationInfo.sourceDir.startsWith("/system/")) {
                appList.remove(i);
            } else {
                i++;
            }
        }//for

        //ソート
        AppLabel[] labels = new AppLabel[appList.size()];
        for (int i = 0; i < appList.size(); i++) {
            String l = ((PackageInfo)appList.get(i)).applicationInfo.loadLabel(this.packageManager).toString();
            // Each label carries its original index so the sorted order can be applied to appList,
            // e.g. labels b(0) and a(1) sort to a(1), b(0), and apps receives entry 1 then entry
            // 0.
            labels[i] = new AppLabel(l, i);
        }
        Arrays.sort(labels);

        //指定順でAppListに追加
        for (int i = 0; i < labels.length; i++) {
            this.apps.add(appList.get(labels[i].getIndex()));
        }//for

        //選択初期化
        this.selected = new boolean[appList.size()];
    }

    /**
     * 指定したIndexのApp選択状態を切り替えます。
     * @param index 対象のIndex
     */
    public final void toggleItem(int index) {
        // index is a ListView position, which matches the apps index because both follow the
        // sorted order; notifyDataSetChanged redraws the checkbox.
        this.selected[index] = !this.selected[index];
        this.notifyDataSetChanged();
    }

    public final void setCountListener(ProgressListener listener) {
        this.countListener = listener;
    }

    public final String[] getSelectedSourceDirs() {
        String[] paths = null;
        try {
            int j = 0;

            //サイズ確保
            int c = 0;
            // The first pass counts checks so the result is sized exactly, e.g. {true,false,true}
            // gives length 2 holding the paths of apps 0 and 2.
            for (int i = 0; i < this.selected.length; i++) {
                if (this.selected[i]) {
                    ++c;
                }
            }

            //選択を返す
            paths = new String[c];
            for (int i = 0; i < this.selected.length; i++) {
                if (this.selected[i]) {
                    paths[j] = ((PackageInfo)this.apps.get(i)).applicationInfo.sourceDir;
                    ++j;
                }//if
            }//for
        } catch (Exception e) {
            // Any failure yields null instead of a partial array; MainActivity treats null like an
            // empty selection.
            e.printStackTrace();
            paths = null;
        }//try-catch

        return paths;
    }

    public final void clearSelection() {
        for (int i = 0; i < this.selected.length; i++) {
            this.selected[i] = false;
        }
        this.notifyDataSetChanged();
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    @Override
    public final int getCount() {
        // ListView calls this repeatedly, so the listener hears the current count each time, e.g.
        // 0 keeps the progress bar visible.
        int c = this.apps == null ? 0 : this.apps.size();
        if (this.countListener != null) {
            this.countListener.setProgressVisible(c);
        }
        return c;
     }

    @Override
    public final Object getItem(int position) {
        // Item and id are both just the position; package data is reached through the index
        // instead.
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
            // Rows are inflated only when ListView has none to recycle; a recycled row has its
            // name, size and check state overwritten below.
            item = inflater.inflate(R.layout.item_app_list, null);
        }//if

        //テキスト系
        TextView textViewName = item.findViewById(R.id.app_item_app_name_text);
        ImageView imageViewIcon = item.findViewById(R.id.app_item_app_icon);
        TextView textViewSize = item.findViewById(R.id.app_item_app_size);

        //選択チェックボックス
        CheckBox cb = item.findViewById(R.id.app_item_app_check);
        // A non-focusable, non-clickable box leaves taps to the row, so onItemClick drives
        // toggleItem and the box only mirrors selected.
        cb.setFocusable(false);
        cb.setClickable(false);

        //Appデータの設定
        ApplicationInfo data = ((PackageInfo)this.apps.get(position)).applicationInfo;
        try {
            // Any drawable type is shown, so a recycled row never keeps the previous app's icon.
            imageViewIcon.setImageDrawable(data.loadIcon(this.packageManager));
        } catch (Throwable e) {
            // An icon failure is logged and the row still gets its name and size.
            e.printStackTrace();
        }
        textViewName.setText(data.loadLabel(this.packageManager));
        // Size is the byte length of the APK at sourceDir, formatted by FileControl; a missing
        // file reads as 0.
        textViewSize.setText(FileControl.formatFileSize(new File(data.sourceDir).length()));

        //選択状態を設定
        cb.setChecked(this.selected[position]);

        return item;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public AppListAdapter(Context context) {
        super();

        //インスタンス変数の設定
        this.context = context;
        this.packageManager = context.getPackageManager();

        // Loading runs on the constructing thread, which is why ListLoader builds the adapter away
        // from the main thread.
        this.loadApps();
    }
}
