package com.ralnelin.simkey.oma.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the type of the last SIM reader used, across runs.
 */
public class SharedPreferencesTools {
    private static final String NAME = "oma_sdk";
    private static final String LAST_SIM_TYPE = "last_sim_type";

    public static void saveLastSimType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(LAST_SIM_TYPE, type).apply();
    }

    public static int getLastSimType(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(LAST_SIM_TYPE, -1);
    }
}
