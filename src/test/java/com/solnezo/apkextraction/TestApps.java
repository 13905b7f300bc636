package com.solnezo.apkextraction;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helpers: installs APK files as apps and waits for work that the app hands to its own threads.
 */
public final class TestApps {

    public static File writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    public static void install(File apk, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = "test." + label.toString().replaceAll("[^A-Za-z0-9]", "_");
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.met()) {
            throw new AssertionError("timed out");
        }
    }

    public static void awaitList(final MainActivity activity) throws InterruptedException {
        await(() -> activity.appList != null && activity.appList.getAdapter() != null);
        // The list lays out its rows on the next frame.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
