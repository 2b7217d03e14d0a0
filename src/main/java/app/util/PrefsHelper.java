/*
 * Wraps Android SharedPreferences in two ways. Static helpers read and write the default
 * preferences of a given Context. Instances hold one named private preference file and a single
 * editor for it. Writes on both paths use commit, so they finish synchronously on the calling
 * thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/*
 * 提供两种访问方式：
 * 1. PrefsHelper.putBooleanPref() 等静态方法，每次调用都需要提供Context
 * 2. PrefsHelper 实例，只在构造时使用Context，不保存 Context
 * */
public class PrefsHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static SharedPreferences getDefaultPrefs(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences;
    }

    public static void putBooleanPref(Context ctx, String key, boolean value) {
        SharedPreferences preferences = getDefaultPrefs(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit() writes to disk before returning and reports success, which is discarded here.
        editor.commit();
    }

    public static void putIntPref(Context ctx, String key, int value) {
        SharedPreferences preferences = getDefaultPrefs(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defaultValue) {
        SharedPreferences preferences = getDefaultPrefs(ctx);
        boolean isOpen = preferences.getBoolean(key, defaultValue);
        return isOpen;
    }

    public static int getIntPref(Context ctx, String key, int defaultValue) {
        SharedPreferences preferences = getDefaultPrefs(ctx);
        int isOpen = preferences.getInt(key, defaultValue);
        return isOpen;
    }

    public PrefsHelper(Context ctx) {

        // The instance works on its own named file, not the default preferences. Values set with
        // setBoolean are therefore not seen by getBooleanPref, and the reverse.
        preferences = ctx.getSharedPreferences(" ", Context.MODE_PRIVATE);
        // One editor is created here and reused by every setBoolean call.
        editor = preferences.edit();

    }

    public void setBoolean(String key, boolean b) {
        editor.putBoolean(key, b);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean b) {
        return preferences.getBoolean(key, b);
    }
}
