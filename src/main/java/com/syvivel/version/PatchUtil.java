/*
 * Applies a binary patch to the APK the app is installed from and writes the result to a new path.
 * The static block loads the native library, which must happen before the native method can run.
 */
package com.syvivel.version;

import app.util2.LogUtil2;

import android.content.Context;

import java.io.File;

public class PatchUtil {
    // Loads the native bspatch library.
    static {
        System.loadLibrary("version_bspatch");
    }
    public static int applyPatchToOwn(Context context, String newApkPath, String patchPath){
        String ApkPath = context.getApplicationInfo().sourceDir;
        File file = new File(ApkPath);
        LogUtil2.debug("Version", "applyPatchToOwn\nold apk:" +
                ApkPath +
                "\npatch:" +
                patchPath +
                "\nnewApkPath:" +
                newApkPath
        );
        // Returns -1 without calling native code when the installed APK is missing or unreadable;
        // otherwise the native return code is passed through.
        if(file.exists()&&file.canRead()){
            return applyPatchToApk(ApkPath,newApkPath,patchPath);
        }
        return -1;
    }


    public static native int applyPatchToApk(String oldApkPath, String newApkPath,
                                             String patchPath);

}
