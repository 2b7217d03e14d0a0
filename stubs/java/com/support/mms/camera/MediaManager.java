/*
 * Stand-in for the vendor camera SDK of the VM580 body camera (com.support.mms, device code that is
 * not available here). MediaManager keeps the listeners, the encoder config, the preview surface and size and
 * what runs; the camera, encoder and microphone are the device's, so no frames or buffers arrive.
 */
package com.support.mms.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.support.mms.imp.OnH264FrameAvailableListener;
import com.support.mms.imp.OnPoCAudioBufferAvailableListener;
import com.support.mms.media.VideoConfig;

public class MediaManager {
    private static MediaManager sInstance;

    private Context mContext;
    private OnH264FrameAvailableListener mFrameListener;
    private OnPoCAudioBufferAvailableListener mAudioListener;
    private VideoConfig mVideoConfig;
    private SurfaceHolder mSurface;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mEncoderRunning;
    private boolean mAudioRunning;
    private boolean mPreviewRunning;

    public static synchronized MediaManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }
        return sInstance;
    }

    public synchronized void init(Context context, boolean poc) {
        mContext = context;
    }

    public synchronized void setOnH264FrameAvailableListener(OnH264FrameAvailableListener listener) {
        mFrameListener = listener;
    }

    public synchronized OnH264FrameAvailableListener getOnH264FrameAvailableListener() {
        return mFrameListener;
    }

    public synchronized void setOnPoCAudioBufferAvailableListener(OnPoCAudioBufferAvailableListener listener) {
        mAudioListener = listener;
    }

    public synchronized OnPoCAudioBufferAvailableListener getOnPoCAudioBufferAvailableListener() {
        return mAudioListener;
    }

    public synchronized void setPocVideoConfig(VideoConfig config) {
        mVideoConfig = config;
    }

    public synchronized VideoConfig getPocVideoConfig() {
        return mVideoConfig;
    }

    /** @throws IllegalStateException when no config was set or init has not run */
    public synchronized void startEncoder() {
        if (mContext == null || mVideoConfig == null) {
            throw new IllegalStateException("init and setPocVideoConfig first");
        }
        mEncoderRunning = true;
    }

    public synchronized void stopEncoder() {
        mEncoderRunning = false;
    }

    public synchronized boolean isEncoderRunning() {
        return mEncoderRunning;
    }

    public synchronized void startPocAudio() {
        mAudioRunning = true;
    }

    public synchronized void stopPocAudio() {
        mAudioRunning = false;
    }

    public synchronized boolean isPocAudioRunning() {
        return mAudioRunning;
    }

    public synchronized void setPocSurface(SurfaceHolder holder) {
        mSurface = holder;
    }

    public synchronized void setPocPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public synchronized void startPocPreview() {
        mPreviewRunning = mSurface != null;
    }

    public synchronized void stopPocPreview() {
        mPreviewRunning = false;
    }

    public synchronized boolean isPreviewRunning() {
        return mPreviewRunning;
    }
}
