/*
 * Stores the extraction folder path in the private preferences file "settings" under key "path",
 * reopening the file on each call.
 */
package com.solnezo.apkextraction.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SettingsStore {

    private Context context = null;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public final void setPath(String path) {
        // Null or empty paths are ignored and the previous value is kept; commit writes
        // synchronously before returning.
        if (path != null && !TextUtils.isEmpty(path)) {
            SharedPreferences sp = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("path", path);
            editor.commit();
        }//if
    }

    public final String getPath() {
        SharedPreferences sp = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Until a path has been saved, "/mnt/sdcard" is returned.
        return sp.getString("path", "/mnt/sdcard");
    }
}
