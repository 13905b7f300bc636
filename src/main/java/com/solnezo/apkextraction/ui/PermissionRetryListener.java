/*
 * OK-button handler of BaseActivity's permission dialog that asks the system for the collected
 * denied permissions.
 */
package com.solnezo.apkextraction.ui;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import java.util.List;

final class PermissionRetryListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final List permissions;

    PermissionRetryListener(BaseActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!this.permissions.isEmpty()) {
            // The result reaches BaseActivity.onRequestPermissionsResult, which ignores this
            // request code and looks only at the grant results.
            ActivityCompat.requestPermissions(this.activity, (String[])permissions.toArray(new String[permissions.size()]), 0xff0010);
        }//if
    }
}
