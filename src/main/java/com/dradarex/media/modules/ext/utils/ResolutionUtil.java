/*
 * Maps a requested capture size onto a fixed table of landscape resolutions and reports the
 * current screen size in pixels. getLandscapeResolution scans the table and keeps the last entry
 * whose text contains the width. getScreenWidthHeight reads the context held by the
 * MediaEngineApiUtil singleton, using window bounds on API 30 and later and display metrics before
 * that.
 */
package com.dradarex.media.modules.ext.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.WindowManager;

import com.dradarex.media.api.MediaEngineApiUtil;

public class ResolutionUtil {
    private static final String TAG = ResolutionUtil.class.getSimpleName();
    // Landscape
    private static final String[] mResolutions = {
            "144x176",
            "352x288",   //CIF
            "640x480",   //VGA
            "1280x720",  //HD
            "1920x1080", //FHD
    };

    @SuppressWarnings("SuspiciousNameCombination")
    public static Size getLandscapeResolution(int width, int heigth) {
        int rWidth = width;
        int rHeight = heigth;
        for (String resolution: mResolutions) {
            // The match is a substring test on the whole "WxH" string, so a height also counts.
            // For example, width 720 finds "1280x720" and returns 1280x720. When nothing matches,
            // the arguments come back unchanged.
            if (resolution.contains(width+"")) {
                String[] res = resolution.split("x");
                rWidth = Integer.parseInt(res[0]);
                rHeight = Integer.parseInt(res[1]);
            }
        }
        return new Size(rWidth, rHeight);
    }

    public static Size getScreenWidthHeight() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowManager windowManager = (WindowManager) MediaEngineApiUtil.getInStance().getContext().getSystemService(Context.WINDOW_SERVICE);
            // On API 30 and later the window's current bounds are used, which can differ from the
            // full display metrics used in the older branch.
            Rect rect = windowManager.getCurrentWindowMetrics().getBounds();
            Log.d(TAG, "rect width: " + rect.width() + ", height: " + rect.height());
            return new Size(rect.width(), rect.height());
        } else {
            Resources resources = MediaEngineApiUtil.getInStance().getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Log.d(TAG, "dm width: " + dm.widthPixels + ", dm: " + dm.heightPixels);
            return new Size(dm.widthPixels, dm.heightPixels);
        }
    }
}
