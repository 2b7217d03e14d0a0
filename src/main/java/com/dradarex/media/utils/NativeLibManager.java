/*
 * Builds the path without checking that the file exists, leaving the caller to decide whether to
 * load it.
 */
package com.dradarex.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Finds the native libraries that ship with the package, in its native library folder.
 */
public class NativeLibManager {

    /**
     * The file of a bundled library: the native library folder of the given package, or of the
     * running application when the package info does not name one.
     */
    public static File getBundledStackLibFile(Context context, PackageInfo packageInfo, String libName) {
        ApplicationInfo appInfo = packageInfo != null && packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo : context.getApplicationInfo();
        String dir = appInfo.nativeLibraryDir;
        // Falls back first to the running application's folder, then to a lib folder under the
        // chosen package's data directory, so a path is always returned.
        if (dir == null || dir.isEmpty()) {
            dir = context.getApplicationInfo().nativeLibraryDir;
        }
        if (dir == null || dir.isEmpty()) {
            dir = new File(appInfo.dataDir, "lib").getAbsolutePath();
        }
        return new File(dir, libName);
    }
}
