/*
 * Callback through which the screenshot code hands a captured bitmap to its receivers.
 */
package com.dradarex.media.utils.screenshoot;

import android.graphics.Bitmap;

public interface ShootResultListener {
    void notifyResult(Bitmap bitmap);
}
