/*
 * Wraps the CameraStatusManager singleton for video encoding, audio capture and preview, keeping
 * the parameters in BaseExtManager. Encoded audio and video are relayed back to the base class
 * stream callback. Every call needs init to have fetched the singleton; the guarded methods return
 * -1 without it. Starting video or audio registers this object as the frame listener, so frames
 * flow from the manager through the two listener methods to the stream callback, if one is set.
 * Preview size and position come from the two layout methods and must be computed before
 * startPreViewInSub reads them.
 */
package com.dradarex.media.modules.ext.scdevices.sc880;

import android.media.MediaCodec;
import android.util.Size;

import com.dream.autosdkall.camera2.CameraStatusManager;
import com.dradarex.media.modules.ext.BaseExtManager;

/**
 * Does the same job as SC780Manager, but it sizes the small preview to the screen's aspect ratio.
 */
public class SC880Manager extends BaseExtManager implements CameraStatusManager.onVideoFrameAvailableListener, CameraStatusManager.onAudioFrameAvailableListener {
    private final static String TAG = "SC880Manager";

    /**
     * Set by init and cleared by deInit; while it is null, every guarded method returns -1 instead
     * of calling the manager.
     */
    private CameraStatusManager mCameraStatusManager = null;

    public void init(){
        if (mCameraStatusManager == null) {
            mCameraStatusManager = CameraStatusManager.getInstance();
        }

        android.util.Log.d(TAG,"SC880Manager init.");

    }

    /**
     * Clearing the reference does not stop encoding, recording or preview.
     */
    public void deInit(){
        if (null != mCameraStatusManager) {
            mCameraStatusManager = null;
        }
        android.util.Log.d(TAG,"sc580 deInit.");
    }

    public int startVideoEncoder(int cameraId, int format, int width, int height, int framerate, int bitrate) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        // Values are saved in the base class and then re-read through its getters, with the bit
        // rate cast to int. This object becomes the video frame listener.
        upgradeVideoParam(cameraId, format, width, height, framerate, bitrate);

        int ret = mCameraStatusManager.onStartVideoEncoder(getCameraId(), getFormat(), getWidth(), getHeight(), getFrameRate(), (int)getBitRate(), this);
        android.util.Log.d(TAG, "startVideoEncoder ret: " + ret);

        return ret;
    }

    public int stopVideoEncoder() {
        if (mCameraStatusManager == null) {
            return -1;
        }
        android.util.Log.d(TAG, "stopVideoEncoder");

        return mCameraStatusManager.onStopVideoEncoder();

    }

    public int changeVideoParamInSub(int width, int height, int framerate, int bitrate) {
        // init must have run, as there is no null check. The stored base class values go out in
        // the order width, height, bit rate, frame rate, while the arguments are only logged.
        int ret = mCameraStatusManager.onAdjustVideoStreamPara(getWidth(), getHeight(), (int)getBitRate(), getFrameRate());
        android.util.Log.d(TAG, "changeVideoParamInSub ret: " + ret + ", width:" + width + ", heigth: " + height + ", framerate: " + framerate + ", bitrate: " + bitrate);

        return ret;
    }

    @Override
    public void setCameraId(int cameraId) {
        super.setCameraId(cameraId);
        android.util.Log.d(TAG, "CameraId: " + getCameraId());
    }

    public int switchCamera(int cameraId) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        android.util.Log.d(TAG, "switchCamera : " + cameraId);
        // The id is stored before the manager is told, so later preview starts read the switched
        // camera.
        setCameraId(cameraId);


        return mCameraStatusManager.switchCamera(cameraId);
    }

    @Override
    public void onAudioFrameAvailable(byte[] audio, int len) {
        // With no stream callback the audio frame is simply not forwarded.
        if (getStreamCallback() != null) {
            android.util.Log.d(TAG, "onAudioFrameAvailable bytelength: " + audio.length + ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());

            getStreamCallback().onAudioFrameAvailable(audio, len);
        }
    }

    @Override
    public void onVideoFrameAvailable(byte[] video, MediaCodec.BufferInfo info) {
        if (getStreamCallback() != null) {
            // Logging indexes bytes 0 to 4, so a video frame under five bytes throws before it
            // reaches the callback.
            android.util.Log.d(TAG, "onVideoFrameAvailable: " + video.length + ", h264[0]:" + Integer.toHexString(video[0]) + ", h264[1]:" + Integer.toHexString(video[1])
                    + ", h264[2]:" + Integer.toHexString(video[2]) + ", h264[3]:" + Integer.toHexString(video[3]) + ", h264[4]:" + Integer.toHexString(video[4])
                    +  ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());

            // The frame length forwarded is the full array length, together with the buffer info
            // timestamp and flags.
            getStreamCallback().onVideoFrameAvailable(video, video.length, info.presentationTimeUs, info.flags);
        }
    }

    public int startAudioRecoder(int samplerate, int bitwidth, int channels) {

        if (mCameraStatusManager == null) {
            return -1;
        }
        // The base class helpers convert bit width and channels; this object receives the recorded
        // audio frames.
        int ret = mCameraStatusManager.onStartAudioRecoder(samplerate, formatBitwidth(bitwidth),
                formatChannel(channels), this);

        android.util.Log.d(TAG, "startAudioRecoder ret: " + ret + ", samplerate: " + samplerate + ", bitwidth: " + bitwidth + ", channels: " + channels);

        return ret;
    }
    public int stopAudioRecoder() {
        if (mCameraStatusManager == null) {
            return -1;
        }
        android.util.Log.d(TAG, "stopAudioRecoder");

        return mCameraStatusManager.onStopAudioRecoder();
    }

    public int startPreViewInSub(int cameraId) {
        // Ignores its cameraId argument in favour of the stored one. It reads the preview fields
        // set by a calcPreviewLocAndSize method, and needs init because nothing here checks for
        // null.
        int ret = mCameraStatusManager.onStartPreView(this.getCameraId(), getPreviewWidth(), getPreviewHeight(), getPreviewCoordinateX(), getPreviewCoordinateY());

        android.util.Log.d(TAG, "startPreview width: " + getPreviewWidth() + ", height: " + getPreviewHeight() + ", coordinateX: " + getPreviewCoordinateX() + ", coordinateY: " + getPreviewCoordinateY());

        return ret;
    }

    public void calcPreviewLocAndSizeInSmall(Size screen) {
        // Width over height as a float; a zero height gives Infinity, which later yields a preview
        // height of 0.
        float ratio_rate = (float) screen.getWidth() / screen.getHeight();
        float preview_width = screen.getWidth() / 2.5f;
        // Dividing by the screen ratio keeps the preview at the screen's aspect. A 1920x1080
        // screen gives ratio about 1.778, width 768 and height 432; the int casts below truncate
        // any fraction.
        float preview_height = preview_width / ratio_rate;

        android.util.Log.d(TAG, "ratio_rate: " + ratio_rate + ", preview_width: " + preview_width + ", preview_height: " + preview_height);
        setPreviewWidth((int)preview_width);
        setPreviewHeight((int)preview_height);

        // Places the right edge 20 pixels in from the screen's right edge; for 1920 wide that is x
        // 1920 - 768 - 20 = 1132, at y 45.
        setPreviewCoordinateX(screen.getWidth() - (int)preview_width - 20);
        setPreviewCoordinateY(45);
    }

    public void  calcPreviewLocAndSizeInBig(Size screen) {
        // Full width and 256 pixels shorter than the screen at (0, 95); a 1920x1080 screen gives
        // 1920x824.
        setPreviewWidth(screen.getWidth());
        setPreviewHeight(screen.getHeight() - 256);
        setPreviewCoordinateX(0);
        setPreviewCoordinateY(95);
    }

    @Override
    public int stopPreView() {
        // Returns -1 when init has not run or deInit has cleared the manager.
        if (mCameraStatusManager == null) {
            return -1;
        }

        return mCameraStatusManager.onStopPreView();
    }
}
