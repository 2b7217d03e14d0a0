/*
 * Reads package details from the PackageManager: the calling app's version name, and a hex digest
 * of any installed package's first signing certificate. Failures of any kind turn into an empty
 * string rather than an exception.
 */
package com.telbedor.simkey.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's version and the fingerprint of its signing certificate.
 */
public class AppInfoUtils {
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a version name gives "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The digest (type: "SHA1", "MD5", "SHA256") of the first signature of packageName, as
     * colon-separated upper-case hex; "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSingInfo(Context context, String packageName, String type) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Any type other than exactly "SHA1" or "SHA256", including "sha1" or null, uses MD5.
            String alg = "SHA1".equals(type) ? "SHA1" : "SHA256".equals(type) ? "SHA256" : "MD5";
            byte[] digest = MessageDigest.getInstance(alg).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xFF stops sign extension, so byte -1 prints as FF. A 20-byte SHA1
                // digest gives 59 characters with its 19 colons.
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
