/*
 * Stores and reads one int in a private preferences file under a fixed key, so the value outlives
 * the process.
 */
package com.ralnelin.simkey.oma.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which card answered last (0: the AID A000000628..., 1: the AID 746D7373696D), across
 * runs; a first run tries card 0.
 */
public class SharedPreferencesTools {
    private static final String NAME = "oma_sdk";
    private static final String LAST_SIM_TYPE = "last_sim_type";

    public static void saveLastSimType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // apply() persists in the background and returns at once. Reads in this process see the
        // new value immediately, but a crash before the write can lose it.
        sp.edit().putInt(LAST_SIM_TYPE, type).apply();
    }

    public static int getLastSimType(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(LAST_SIM_TYPE, 0);
    }
}
