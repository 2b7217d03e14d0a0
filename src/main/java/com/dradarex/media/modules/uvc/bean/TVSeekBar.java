/*
 * Adds nothing to SeekBar: each constructor passes straight to the matching super constructor, so
 * the bar behaves and styles like a plain SeekBar under its own class name.
 */
package com.dradarex.media.modules.uvc.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The progress bar of the local video player.
 */
public class TVSeekBar extends SeekBar {

    public TVSeekBar(Context context) {
        super(context);
    }

    public TVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
