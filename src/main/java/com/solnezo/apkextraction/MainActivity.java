/*
 * Main screen listing installed apps whose APK files can be copied out. After BaseActivity's
 * onCreate checks the storage permission, onCreate sets up the layout, ad, progress bar, path
 * label and three buttons, then starts ListLoader, which fills appList and appAdapter on a worker
 * thread and posts back through handler. The start button copies the checked apps' APK files
 * through ExtractionDialog, and onSuccess then clears the checks; the other two buttons open the
 * folder chooser and the share screen.
 */
package com.solnezo.apkextraction;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnezo.apkextraction.settings.SettingsStore;
import com.solnezo.apkextraction.ui.AppListAdapter;
import com.solnezo.apkextraction.ui.BaseActivity;
import com.solnezo.apkextraction.ui.dialog.ExtractionDialog;
import com.solnezo.apkextraction.ui.dialog.FileShareActivity;
import com.solnezo.apkextraction.ui.dialog.FolderSelectActivity;
import com.solnezo.apkextraction.ui.dialog.OnExtractionDoneListener;
import com.solnezo.common.AdManager;
import com.solnezo.common.callback.ProgressListener;

public class MainActivity extends BaseActivity implements View.OnClickListener,
                                                          AdapterView.OnItemClickListener,
                                                          OnExtractionDoneListener,
                                                          ProgressListener {

    private AdManager adController = null;
    /**
     * Package-private so ListLoader and AdapterSetter can assign and read it; both fields stay
     * null until the worker thread sets them.
     */
    ListView appList = null;
    AppListAdapter appAdapter = null;
    private ProgressBar progressBar = null;
    private TextView savePathText = null;
    /**
     * Created while the activity is constructed on the main thread, so anything ListLoader posts
     * here runs on the main looper.
     */
    Handler handler = new Handler();

    /**
     * Only external-storage writing is listed; BaseActivity checks it in onCreate and closes the
     * activity if the request is refused.
     */
    @Override
    protected final String[] getRequiredPermissions() {
        return new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }

    @Override
    protected final String getPermissionTitle() {
        return getResources().getString(R.string.permission_title);
    }

    @Override
    protected final String getPermissionMessage() {
        return getResources().getString(R.string.permission_message);
    }

    @Override
    public final void onSuccess() {
        appAdapter.clearSelection();
    }

    /**
     * The adapter's getCount calls this with its row count: 0 shows the progress bar and any other
     * count hides it, e.g. 0 while loading, 35 once apps are listed.
     */
    @Override
    public final void setProgressVisible(int count) {
        if (progressBar != null) {
            if (count == 0) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_main);

        //AdMob
        this.adController = new AdManager(this.findViewById(R.id.ADMobAD));
        this.adController.loadAd();

        this.progressBar = this.findViewById(R.id.main_app_progress);
        this.savePathText = this.findViewById(R.id.main_app_save_path);

        this.findViewById(R.id.main_app_start_button).setOnClickListener(this);
        this.findViewById(R.id.main_app_setting_button).setOnClickListener(this);
        this.findViewById(R.id.main_app_share_button).setOnClickListener(this);

        //AppListを非同期で生成する
        new ListLoader(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //保存先の更新
        if (this.savePathText != null) {
            // Read on every resume, not only in onCreate, so a path changed on another screen
            // shows when the user returns.
            SettingsStore settings = new SettingsStore(this);
            this.savePathText.setText(settings.getPath());
        }//if
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.adController.destroyAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_app_start_button:
                if (this.appAdapter != null) {
                    String[] sourcePaths = this.appAdapter.getSelectedSourceDirs();
                    // Null means the selection could not be read and an empty array means nothing
                    // is checked; in both cases no dialog opens.
                    if (sourcePaths != null && sourcePaths.length != 0) {
                        ExtractionDialog extraction = new ExtractionDialog(this, sourcePaths);
                        // Lets the dialog call onSuccess, which clears the checkboxes.
                        extraction.setListener(this);
                        extraction.startCopy();
                    }//if
                }//if
                break;

            case R.id.main_app_setting_button:
                this.startActivity(new Intent(this, FolderSelectActivity.class));
                break;

            case R.id.main_app_share_button:
                this.startActivity(new Intent(this, FileShareActivity.class));
                break;
        }//switch
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // appAdapter is set before ListLoader registers this click listener, and the ListView
        // position is the adapter's selection index.
        this.appAdapter.toggleItem(position);
    }
}
