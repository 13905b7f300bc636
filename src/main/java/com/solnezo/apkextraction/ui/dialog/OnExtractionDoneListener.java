package com.solnezo.apkextraction.ui.dialog;

/**
 * Told when ExtractionDialog has copied every APK.
 */
public interface OnExtractionDoneListener {
    void onSuccess();
}
