package com.solnezo.apkextraction.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.solnezo.apkextraction.R;
import com.solnezo.apkextraction.settings.SettingsStore;
import com.solnezo.common.file.FileControl;

import java.io.File;
import java.io.IOException;

/**
 * Copies the given APKs into the save folder off the UI thread while a progress dialog shows.
 */
@SuppressWarnings("deprecation")
public final class ExtractionDialog implements Runnable {

    private Activity activity = null;
    private String[] sourcePaths = null;
    private OnExtractionDoneListener listener = null;
    private ProgressDialog progressDialog = null;

    public ExtractionDialog(Activity activity, String[] sourcePaths) {
        this.activity = activity;
        this.sourcePaths = sourcePaths;
    }

    public final void setListener(OnExtractionDoneListener listener) {
        this.listener = listener;
    }

    public final void startCopy() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getString(R.string.extracting));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMax(this.sourcePaths.length);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        new Thread(this).start();
    }

    @Override
    public final void run() {
        boolean success = true;
        String savePath = new SettingsStore(this.activity).getPath();
        try {
            for (int i = 0; i < this.sourcePaths.length; i++) {
                File source = new File(this.sourcePaths[i]);
                // Every sourceDir ends in base.apk since Android 5, so each copy is named after the
                // folder that holds its APK.
                FileControl.copyFile(source, new File(savePath, source.getParentFile().getName() + ".apk"));
                this.progressDialog.setProgress(i + 1);
            }//for
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }//try-catch

        final boolean result = success;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExtractionDialog.this.finishCopy(result);
            }
        });
    }

    /**
     * Runs on the UI thread. Only a complete copy tells the listener.
     */
    private void finishCopy(boolean success) {
        this.progressDialog.dismiss();
        Toast.makeText(this.activity, success ? R.string.extraction_done : R.string.extraction_failed,
                Toast.LENGTH_SHORT).show();
        if (success && this.listener != null) {
            this.listener.onSuccess();
        }//if
    }
}
