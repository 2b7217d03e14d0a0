/*
 * Holds the lifecycle state shared by camera managers: subclasses supply openCamera and
 * closeCamera and record their progress through setCurState, which logs every change, while
 * getCurState reports it.
 */
package com.dradarex.media.modules;

import android.util.Log;

public abstract class BasePluginCameraManager {
    private static final String TAG = BasePluginCameraManager.class.getSimpleName();



    // STATE
    public static final int OPENED = 0;
    public static final int OPENING = 1;
    public static final int CLOSED = 2;
    public static final int CLOSING = 3;

    private int mCurState = CLOSED;

    /**
     *
     * Open camera
     */
    public abstract int openCamera(int width, int height);
    /**
     *
     * Close camera
     */
    public abstract void closeCamera();


    public void setCurState(int curState) {
        Log.d(TAG, "setCurState: " + curState);
        this.mCurState = curState;
    }

    public int getCurState() {
        return mCurState;
    }
}
