/*
 * Contract for painters that render an overlay as YUV bytes, with four alignment choices.
 */
package com.dradarex.media.mark.water;

import android.graphics.Rect;

public interface WaterPainter {
	public static final int ALIGN_TOP_LEFT = 0;
	public static final int ALIGN_TOP_RIGHT = 1;
	public static final int ALIGN_BOTTOM_LEFT = 2;
	public static final int ALIGN_BOTTOM_RIGHT = 3;

	public byte[] drawYuvOsd(Rect rect, int mWidth, int mHeight);
}
