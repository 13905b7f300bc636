/*
 * FileFilter for FolderSelectAdapter's listings that keeps visible directories and rejects null
 * entries, hidden entries and plain files.
 */
package com.solnezo.apkextraction.ui;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    final FolderSelectAdapter adapter;

    DirectoryFilter(FolderSelectAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final boolean accept(File file) {
        if (file != null && !file.isHidden()) {
            return file.isDirectory();
        }//if
        return false;
    }
}
