/*
 * Lists the APK files of the save folder and shares or deletes the ticked ones. onCreate wires the
 * list and both buttons, gives a ShareListAdapter this activity as its ProgressListener, and then
 * starts a thread running run. That thread reads the folder and passes the matching files back to
 * the adapter on the UI thread. While the adapter reports zero items the spinner shows. Both
 * buttons go through onClick, which works on a copy of the adapter's ticked paths.
 */
package com.solnezo.apkextraction.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.settings.SettingsStore;
import com.solnezo.apkextraction.ui.ShareListAdapter;
import com.solnezo.common.callback.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the APK files of the save folder; the ticked ones can be shared or deleted.
 */
public class FileShareActivity extends Activity implements View.OnClickListener,
                                                           AdapterView.OnItemClickListener,
                                                           ProgressListener,
                                                           Runnable {

    /**
     * getUriForFile looks up the FileProvider registered under this authority, so this string has
     * to match that provider's declaration.
     */
    private static final String AUTHORITY = "com.solnezo.apkextraction.fileprovider";

    private ShareListAdapter adapter = null;
    private ProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_file_share);

        this.progressBar = this.findViewById(R.id.file_share_progress);
        this.adapter = new ShareListAdapter(this);
        // The adapter reports its item count through setProgressVisible, so the spinner shows
        // until the listed files have been added.
        this.adapter.setCountListener(this);

        ListView list = this.findViewById(R.id.file_share_list);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        this.findViewById(R.id.file_share_button).setOnClickListener(this);
        this.findViewById(R.id.file_share_delete_button).setOnClickListener(this);

        // The folder is read off the UI thread; the rows arrive later through runOnUiThread in
        // run.
        new Thread(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the adapter's count callbacks once it is destroyed.
        this.adapter.clearCountListener();
    }

    /**
     * Runs on its own thread: collects the APK files of the save folder and hands them to the
     * adapter on the UI thread.
     */
    @Override
    public void run() {
        final ArrayList files = new ArrayList();
        // listFiles gives null when the path is not a readable folder, and the null check then
        // leaves files empty. Sorting File objects orders them by path, so the rows come in name
        // order.
        File[] all = new File(new SettingsStore(this).getPath()).listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (int i = 0; i < all.length; i++) {
                // Only regular files ending in .apk are kept; folders and other files, such as a
                // .txt, are skipped.
                if (all[i].isFile() && all[i].getName().endsWith(".apk")) {
                    files.add(all[i]);
                }//if
            }//for
        }//if
        // The adapter is only touched on the UI thread; files is final so the inner Runnable can
        // capture it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileShareActivity.this.adapter.addPaths(files);
            }
        });
    }

    @Override
    public final void setProgressVisible(int count) {
        // For example, a count of 0 shows the spinner and a count of 3 hides it.
        this.progressBar.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ShareListAdapter.clickCheckBox(view);
    }

    @Override
    public void onClick(View view) {
        // getCheckedPaths is the live list, which removePath changes, so work on a copy.
        List paths = new ArrayList(this.adapter.getCheckedPaths());
        // With nothing ticked, neither button does anything.
        if (paths.isEmpty()) {
            return;
        }//if

        // Any other view is taken as the delete button, the only other view given this listener in
        // onCreate.
        if (view.getId() == R.id.file_share_button) {
            ArrayList uris = new ArrayList();
            for (int i = 0; i < paths.size(); i++) {
                // Each path becomes a content URI; the read-permission flag added below lets the
                // chosen app open it.
                uris.add(FileProvider.getUriForFile(this, AUTHORITY, new File((String)paths.get(i))));
            }//for
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/vnd.android.package-archive");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser wraps the send intent, so callers find it under EXTRA_INTENT.
            this.startActivity(Intent.createChooser(intent, this.getString(R.string.share)));
        } else {
            for (int i = 0; i < paths.size(); i++) {
                String path = (String)paths.get(i);
                // A row is removed only when its file was really deleted; a failed delete keeps
                // its row.
                if (new File(path).delete()) {
                    this.adapter.removePath(path);
                }//if
            }//for
        }//if
    }
}
