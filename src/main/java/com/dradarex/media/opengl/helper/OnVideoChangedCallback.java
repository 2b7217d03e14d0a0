/*
 * Declares the notification ThumbnailHelper raises when a touch is released without dragging the
 * thumbnail.
 */
package com.dradarex.media.opengl.helper;

public interface OnVideoChangedCallback {
    void onVideoChanged();
}
