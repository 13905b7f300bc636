/*
 * Base activity that, before a subclass builds its screen, checks the permissions the subclass
 * lists and asks for any missing ones through a dialog whose OK button hands the denied list to
 * PermissionRetryListener. The grant result returns to onRequestPermissionsResult, which closes
 * the activity if anything was refused.
 */
package com.solnezo.apkextraction.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.solnezo.apkextraction.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

    protected abstract String[] getRequiredPermissions();
    protected abstract String getPermissionTitle();
    protected abstract String getPermissionMessage();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Check
        String[] permissions = this.getRequiredPermissions();
        // Only permissions not yet granted are collected, so only those are requested later.
        List deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            int result = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (result == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }//if
        }//for

        //Grant
        if (!deniedPermissions.isEmpty()) {
            // Not cancelable, so the dialog ends only through OK, which starts the request.
            new AlertDialog.Builder(this)
                    .setTitle(this.getPermissionTitle())
                    .setMessage(this.getPermissionMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new PermissionRetryListener(this, deniedPermissions))
                    .show();
        }//if
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked; one denial among the results is enough to finish, and an
        // empty result array finishes nothing.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                this.finish();
                break;
            }//if
        }//for
    }
}
