/*
 * Drives a capture device through the support library's MediaManager singleton, and relays the
 * encoded H.264 frames and PoC audio buffers it delivers to the base class's stream callback.
 * Callers should run init first, since every start and stop method returns -1 or does nothing
 * while that manager reference is null. The two running flags stop double starts and stops.
 * Preview needs a SurfaceHolder, passed in through setSurfaceHolderIfNeed before
 * startPreViewInSub.
 */
package com.dradarex.media.modules.ext.vm580;

import android.media.MediaCodec;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;

import com.dradarex.media.modules.ext.BaseExtManager;
import com.support.mms.camera.MediaManager;
import com.support.mms.imp.OnH264FrameAvailableListener;
import com.support.mms.imp.OnPoCAudioBufferAvailableListener;
import com.support.mms.media.VideoConfig;

public class VM580Manager extends BaseExtManager implements OnH264FrameAvailableListener, OnPoCAudioBufferAvailableListener {
    private static final String TAG = VM580Manager.class.getSimpleName();

    private MediaManager mMediaManager;
    private SurfaceHolder mHolder;

    private boolean mIsVideoEncoderRunning;
    private final boolean mIsPreviewRunning;
    private boolean mIsAudioRunning;

    /**
     * Uses reflection to check whether the library class is on the classpath, so that init can
     * return early instead of failing on a missing class.
     */
    private boolean checkVM580Package() {
        try {
            Class.forName("com.support.mms.camera.MediaManager");
            return true;
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
            return false;
        }
    }

    public VM580Manager() {
        mMediaManager = null;
        mHolder = null;
        mIsVideoEncoderRunning = false;
        mIsPreviewRunning = false;
        mIsAudioRunning = false;
    }

    @Override
    public void init() {
        if (!checkVM580Package()) {
            Log.e(TAG, "VM580 package is not exist.");
            return;
        }
        if (getContext() == null) {
            Log.e(TAG, "init context is null.");
            return;
        }
        // From here on, mMediaManager is non-null, which every start and stop method depends on.
        mMediaManager = MediaManager.getInstance();
        mMediaManager.init(getContext(), true);
    }

    @Override
    public void deInit() {
        if (mMediaManager != null) {
            // Only the reference is dropped, so the running flags keep their values. After deInit,
            // every start and stop call returns -1 at the null check until init runs again.
            mMediaManager = null;
        }
    }

    @Override
    public int startVideoEncoder(int num, int video_format, int width, int height, int framerate, int videokbps) {
        if (mMediaManager == null) {
            Log.d(TAG, "startPocEncoder mManager null...");
            return -1;
        }

        if (mIsVideoEncoderRunning) {
            Log.d(TAG, "startPocEncoder is running: " + mIsVideoEncoderRunning);
            return -1;
        }

        // Stores the arguments in the base class. The VideoConfig below reads them back through
        // its getters, so this call must come first.
        upgradeVideoParam(num, video_format, width, height, framerate, videokbps);

        VideoConfig config = new VideoConfig();
        config.setFormat(getFormat());
        config.setFrameRate(getFrameRate());
        config.setWidth(getWidth());
        config.setHeight(getHeight());
        config.setBitrate((int)getBitRate());

        try {
            // The listener is registered before the encoder starts, so the first frames reach
            // onFrameAvailable.
            mMediaManager.setOnH264FrameAvailableListener(this);
            mMediaManager.setPocVideoConfig(config);
            mMediaManager.startEncoder();
            // If starting throws, the flag stays false but the method still returns 0. The caller
            // can then retry without the "running" guard blocking it.
            mIsVideoEncoderRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "startPocEncoderException...");
        }

        Log.d(TAG, "startPocEncoder...");
        return 0;
    }

    @Override
    public int stopVideoEncoder() {
        if (mMediaManager == null) {
            Log.d(TAG, "stopPocEncoder mManager null...");
            return -1;
        }

        if (!mIsVideoEncoderRunning) {
            Log.d(TAG, "stopPocEncoder is not running: " + mIsVideoEncoderRunning);
            return -1;
        }

        try {
            // The listener is cleared before the encoder stops, so no frame is forwarded while it
            // shuts down.
            mMediaManager.setOnH264FrameAvailableListener(null);
            mMediaManager.stopEncoder();
            mIsVideoEncoderRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "stopPocEncoderException...");
        }

        Log.d(TAG, "stopPocEncoder...");
        return 0;
    }

    @Override
    public int changeVideoParamInSub(int width, int height, int framerate, int videokbps) {
        return 0;
    }

    @Override
    public int switchCamera(int num) {
        return 0;
    }

    @Override
    public int startAudioRecoder(int sampleRate, int sampleFormat, int channelcount) {
        if (mMediaManager == null) {
            Log.d(TAG, "startPocAudio mManager null...");
            return -1;
        }
        if (mIsAudioRunning) {
            Log.d(TAG, "startPocAudio is running: " + mIsAudioRunning);
            return -1;
        }

        // The sample rate, format and channel arguments are only logged; the library starts audio
        // with its own settings. There is no try/catch here, so an exception from the library
        // reaches the caller and leaves mIsAudioRunning false.
        mMediaManager.setOnPoCAudioBufferAvailableListener(this);
        mMediaManager.startPocAudio();
        mIsAudioRunning = true;
        Log.d(TAG, "startAudioRecoder samplerate: " + sampleRate + ", bitwidth: " + sampleFormat + ", channels: " + channelcount);
        return 0;
    }

    @Override
    public int stopAudioRecoder() {
        if (mMediaManager == null) {
            Log.d(TAG, "stopPocAudio mManager null...");
            return -1;
        }

        if (!mIsAudioRunning) {
            Log.d(TAG, "startPocAudio is not running: " + mIsAudioRunning);
            return -1;
        }

        mMediaManager.setOnPoCAudioBufferAvailableListener(null);
        mMediaManager.stopPocAudio();

        mIsAudioRunning = false;
        Log.d(TAG, "stopAudioRecoder");
        return 0;
    }

    @Override
    public int startPreViewInSub(int camId) {
        // camId is ignored. Without a holder or manager this returns 0 without starting anything,
        // and the preview size comes from the stored encoder width and height.
        if (mMediaManager != null && mHolder != null) {
            mMediaManager.setPocSurface(mHolder);
            mMediaManager.setPocPreviewSize(getWidth(), getHeight());
            mMediaManager.startPocPreview();
        }
        return 0;
    }

    @Override
    public void calcPreviewLocAndSizeInSmall(Size screenSize) {
    }

    @Override
    public void calcPreviewLocAndSizeInBig(Size screenSize) {
    }

    @Override
    public int stopPreView() {
        if (mMediaManager != null) {
            mMediaManager.stopPocPreview();
        }
        return 0;
    }

    @Override
    public void setSurfaceHolderIfNeed(SurfaceHolder holder) {
        mHolder = holder;
    }

    @Override
    public void onFrameAvailable(byte[] byte_stream, MediaCodec.BufferInfo bufferInfo) {
        // Avoid other case
        if (getStreamCallback() != null) {
            // The size reported is the full array length, while the timestamp and flags are copied
            // from the codec's BufferInfo.
            getStreamCallback().onVideoFrameAvailable(byte_stream, byte_stream.length, bufferInfo.presentationTimeUs, bufferInfo.flags);
            // This logs the array's reference, not its contents.
            Log.d(TAG, "onFrameAvailable byte: " + byte_stream + ", length: " + byte_stream.length + ", pts: " + bufferInfo.presentationTimeUs + ", flags: " + bufferInfo.flags);
        }
    }

    @Override
    public void onPoCAudioBufferAvailable(byte[] bytes, int size) {
        // Avoid other case
        if (getStreamCallback() != null) {
            // Unlike the video path, this passes on the size reported by the library, not the
            // array length.
            getStreamCallback().onAudioFrameAvailable(bytes, size);
            Log.d(TAG, "onPoCAudioBufferAvailable byte: " + bytes + ", length: " + bytes.length);
        }
    }
}
