/*
 * Callback for a long press on a list item, with its position and data string.
 */
package com.dradarex.media.modules.uvc.playback;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View view, int position, String itemData);
}
