/*
 * Makes an activity's status bar draw its own colored or transparent background with content laid
 * out beneath it. setTransparentStatusBar and setStatusBarColor both go through
 * applyStatusBarColor, which uses withAlpha to scale the color's opacity.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;

public class StatusBarHelper {

    public static int defaultFlags = 0;
    public static float defaultAlpha = 0.0F;


    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT, 0);
    }

    public static void setStatusBarColor(Activity activity, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        applyStatusBarColor(activity.getWindow(), color, alpha);
    }

    public static void applyStatusBarColor(Window window, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // The window draws the status bar color only with the translucent flag cleared and system
        // bar backgrounds enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(withAlpha(color, alpha));
        // ORs onto the current visibility flags so others are kept, letting content extend behind
        // the status bar.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int withAlpha(int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // A color with zero alpha is treated as opaque, so the alpha argument alone sets opacity:
        // 0x00FF0000 at 0.5 becomes 0xFFFF0000, then a=255, 255*0.5=127 after truncation, giving
        // 0x7FFF0000.
        if ((color & 0xFF000000) == 0) {
            color |= 0xFF000000;
        }

        final int a = (color >>> 24);
        final int rgb = 0x00ffffff & color;
        return rgb | ((int) (a * alpha) << 24);
    }
}
