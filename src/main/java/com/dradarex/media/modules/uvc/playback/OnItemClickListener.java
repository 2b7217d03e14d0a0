/*
 * Callback for a tap on a list item, with its position and media path.
 */
package com.dradarex.media.modules.uvc.playback;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position, String mediaPath);
}
