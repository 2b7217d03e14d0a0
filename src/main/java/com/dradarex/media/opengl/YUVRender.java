/*
 * Runs a dedicated thread that drains a bounded queue of YUV frame arrays into a YUVDrawer, which
 * that thread initializes before its loop and destroys after it. Other threads push frames with
 * pushData and change video size, screen size, rotation and zoom; a size change discards queued
 * frames before the drawer is told. destroy only clears the running flag and the queue, and the
 * loop then exits at its next check and tears down the drawer.
 */
package com.dradarex.media.opengl;

import android.util.Log;
import android.view.Surface;

import com.dradarex.media.opengl.drawer.YUVDrawer;

import java.util.concurrent.ArrayBlockingQueue;

public class YUVRender implements Runnable {

    private static final String TAG = "YUVRender";

    private boolean isRunning = false;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mOutputWidth;
    private int mOutputHeight;

    private byte[] yuv;
    private int length;

    private Thread mThread;
    private YUVDrawer mYUVDrawer;

    /**
     * Holds at most 16 frames; when full, offer returns false and the new frame is dropped instead
     * of blocking the producer.
     */
    private ArrayBlockingQueue<byte[]> mQueue = new ArrayBlockingQueue<>(16);

    private boolean mIsDraw = false;

    public YUVRender(Surface surface, int type) {
        Log.i(TAG , "YUVRender created.");
        mYUVDrawer = new YUVDrawer(surface, type);
        isRunning = true;
        mThread = new Thread(this);
        mThread.setName(TAG);
        mThread.start();
    }

    @Override
    public void run() {
        mYUVDrawer.init();
        while (isRunning) {
            try {
                // Takes at most one frame per pass and then sleeps 5 ms, so each pass lasts at
                // least 5 ms plus the draw time.
                if (!mQueue.isEmpty()) {
                    mYUVDrawer.draw(mQueue.poll());
                }
                Thread.sleep(5);
            } catch (Exception e) {
                Log.d(TAG, "draw failed.");
            }
        }
        mYUVDrawer.destory();
    }

    public void pushData(byte[] data, int len) {
        // Keeps the latest pushed array and length for getYuv even when the queue rejects it; the
        // same array reference is queued.
        yuv = data;
        length = len;
        if (mQueue != null) {
            boolean isOffer = mQueue.offer(data);
            if(!isOffer){
                Log.e(TAG, "offer yuv data failed.");
            }
        }
    }

    public void setVideoSize(int width, int height){
        // Fields start at 0, so a first call with a non-zero size counts as a change.
        boolean hasChanged = !(mVideoWidth == width && mVideoHeight == height);
        mVideoWidth = width;
        mVideoHeight = height;
        if (hasChanged && mYUVDrawer != null){
            Log.d(TAG, "setVideoSize mVideoWidth: " + mVideoWidth + ", mVideoHeight: " + mVideoHeight);
            // Frames queued at the old size are dropped so they are not drawn after the drawer
            // switches size.
            if (!mQueue.isEmpty()){
                Log.d(TAG, "setVideoSize clear queue.");
                mQueue.clear();
            }
            mYUVDrawer.onVideoSizeChanged(mVideoWidth, mVideoHeight);
        }
    }

    public void setScreenSize(int width, int height){
        boolean hasChanged = !(mOutputWidth == width && mOutputHeight == height);
        mOutputWidth = width;
        mOutputHeight = height;
        if (hasChanged){
            Log.d(TAG, "setScreenSize mOutputWidth: " + mOutputWidth + ", mOutputHeight: " + mOutputHeight);
            if (!mQueue.isEmpty()){
                Log.d(TAG, "setScreenSize clear queue.");
                mQueue.clear();
            }
            mYUVDrawer.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        }
    }

    public void destroy() {
        Log.i(TAG , "destroy");
        isRunning = false;
        if(mQueue != null){
            mQueue.clear();
        }
    }

    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        if (mYUVDrawer != null) {
            mYUVDrawer.setRotation(filterRotation(rotation), flipHorizontal, flipVertical);
        }
    }

    // Maps degrees to the drawer's rotation index; unknown values fall back to 90 degrees.
    private int filterRotation(int rotation) {
        switch (rotation) {
            case 0:
                return 0;
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
            default:
                return 1;
        }
    }

    public void setZoom(int scalePercent) {
        if (mYUVDrawer != null) {
            mYUVDrawer.setZoom(scalePercent);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public byte[] getYuv() {
        // Returns null until a frame with a non-zero length has been pushed.
        return yuv != null && length != 0 ? yuv : null;
    }
}
