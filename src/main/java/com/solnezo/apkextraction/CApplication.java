/*
 * Application subclass whose onTerminate override only calls the platform version.
 */
package com.solnezo.apkextraction;

import android.app.Application;

public class CApplication extends Application {

    @Override
    public void onTerminate() {
        super.onTerminate();

    }
}
