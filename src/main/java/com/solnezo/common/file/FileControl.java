package com.solnezo.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class FileControl {

    private static final String[] UNITS = { "B", "KB", "MB", "GB" };

    /**
     * Gives the size in the largest unit, up to GB, in which it is at least 1.
     */
    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            ++unit;
        }//while
        if (unit == 0) {
            return size + " " + UNITS[0];
        }//if
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    /**
     * Copies the bytes of source into dest, replacing dest. The folder of dest must exist.
     */
    public static void copyFile(File source, File dest) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[64 * 1024];
                int length = 0;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }//while
            } finally {
                out.close();
            }//try-finally
        } finally {
            in.close();
        }//try-finally
    }
}
