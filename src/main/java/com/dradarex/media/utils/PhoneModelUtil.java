/*
 * Classifies the running device by testing Build.MODEL against fixed model-name strings, one
 * boolean check per device family, so callers can branch on hardware. Most checks upper-case the
 * model and test several prefixes with startsWith, so any text after a listed prefix still
 * matches. isDualTerminal instead needs a whole-name, case-insensitive match. Only some checks log
 * the model first. isUseAutoSdk combines three of the family checks. No state is kept, so every
 * call reads Build.MODEL afresh.
 */
package com.dradarex.media.utils;

import android.os.Build;
import android.util.Log;

import com.dradarex.media.api.utils.StringUtil;

public class PhoneModelUtil {
    private static final String TAG = "PhoneModelUtil";
    /**
     * Any of three prefixes counts, so a model name that merely begins with one of them returns
     * true.
     */
    public static boolean isPNC380() {
        logModel();
        String model = Build.MODEL;
        return model.toUpperCase().startsWith("PNC380") || model.toUpperCase().startsWith("POC5") || model.toUpperCase().startsWith("TR5POC");
    }

    public static boolean isPNC550() {
        logModel();
        return Build.MODEL.toUpperCase().startsWith("PNC550");
    }

    public static boolean isPDC550() {
        logModel();
        return Build.MODEL.toUpperCase().startsWith("PDC550");
    }

    public static boolean isVM780() {
        logModel();
        String model = Build.MODEL;
        return model.toUpperCase().startsWith("MSM8953 FOR ARM64") || model.toUpperCase().startsWith("VM750D") || model.toUpperCase().startsWith("MPT2H0-BR");
    }

    public static boolean isPNC370() {
        logModel();
        return Build.MODEL.toUpperCase().startsWith("PNC 370");
    }

    public static boolean isVM580() {
        logModel();
        String model = Build.MODEL;
        return model.toUpperCase().startsWith("TVZ580") || model.toUpperCase().startsWith(
                "DSJ-HYTV5A1") || model.toUpperCase().startsWith("DSJ-HYTV5A1 B14(M)") || model.toUpperCase().startsWith("VM580D B7(M)") || model.toUpperCase().startsWith("VM580D B15(M)");
    }

    private static void logModel() {
        Log.d(TAG, "Model is " + Build.MODEL);
    }

    /**
     * Only exact names match: a listed name followed by any suffix returns false, unlike the
     * prefix checks.
     */
    public static boolean isDualTerminal() {
        String model = Build.MODEL;
        return model.equalsIgnoreCase("G2.0") || model.equalsIgnoreCase("PDC760") || model.equalsIgnoreCase("PDC889") || model.equalsIgnoreCase("PTC760") || model.equalsIgnoreCase("PDC680") || model.equalsIgnoreCase("PTC680");
    }

    public static boolean isYulong5g() {
        String model = Build.MODEL;
        // The second prefix is built at call time from StringUtil.OldSnaeNameUpCase, so that
        // field's value decides what matches.
        return model.toUpperCase().startsWith("DSJ-ZXAG5A1") || model.toUpperCase().startsWith("DSJ-" + StringUtil.OldSnaeNameUpCase + "S8A1");
    }

    public static boolean isSC580R11() {
        String model = Build.MODEL;
        Log.d(TAG, "isSC580R11 MODEL: " + model);
        return model.toUpperCase().startsWith("BENGAL FOR ARM64") || model.toUpperCase().startsWith("DSJ-HYTS5A1 N") || model.toUpperCase().startsWith("DSJ-HYTS5A1 K") || model.toUpperCase().startsWith("SC580 N") || model.toUpperCase().startsWith("SC580 M") || model.toUpperCase().startsWith("SC580") || model.toUpperCase().startsWith("DSJ-HYTS5A1");
    }

    public static boolean isSC780() {
        String model = Build.MODEL;
        return model.toUpperCase().startsWith("SC780") || model.toUpperCase().startsWith("DSJ-HYTS7A1");
    }

    public static boolean isSC880() {
        Log.d(PhoneModelUtil.class.getSimpleName(), "isSC880 MODEL: " + Build.MODEL);
        String model = Build.MODEL;
        // The last prefix is compared after lower-casing rather than upper-casing, so it matches
        // whatever case the model reports.
        return model.toUpperCase().startsWith("DSJ-HYTT8A1") || model.toUpperCase().startsWith("SC880") || model.toLowerCase().startsWith("vnd_tb8791p1_64");
    }

    /**
     * Short-circuits left to right, so the SC580R11 and SC880 checks log the model only when they
     * are reached.
     */
    public static boolean isUseAutoSdk() {
        return isSC580R11() || isSC880() || isSC780();
    }
}
