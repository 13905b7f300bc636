/*
 * Callback receiving the path of the folder whose select button was pressed.
 */
package com.solnezo.apkextraction.ui;

public interface PathSelectListener {
    void onPathSelected(String path);
}
