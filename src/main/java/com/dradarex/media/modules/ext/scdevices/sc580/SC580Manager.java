/*
 * Implements the device manager by forwarding each operation to the CameraStatusManager singleton
 * and relaying the frames it reports to the StreamCallback. init must run first: the encoder,
 * audio, switch and stop calls return -1 while the singleton is unset, whereas
 * changeVideoParamInSub and startPreViewInSub dereference it without a check. Video settings are
 * stored through the base class before being passed on, so later calls read them back through the
 * getters. This object registers itself as the frame listener when encoding or recording starts.
 */
package com.dradarex.media.modules.ext.scdevices.sc580;

import android.media.MediaCodec;
import android.util.Log;
import android.util.Size;

import com.dream.autosdkall.camera2.CameraStatusManager;
import com.dradarex.media.modules.ext.BaseExtManager;

public class SC580Manager extends BaseExtManager implements CameraStatusManager.onVideoFrameAvailableListener,
        CameraStatusManager.onAudioFrameAvailableListener {

    private static final String TAG = SC580Manager.class.getSimpleName();
    private CameraStatusManager mCameraStatusManager = null;

    @Override
    public void init() {
        // A repeated init keeps the existing reference.
        if (mCameraStatusManager == null) {
            mCameraStatusManager = CameraStatusManager.getInstance();
        }
        Log.d(TAG, "sc580 init.");
    }

    @Override
    public void deInit() {

        if (mCameraStatusManager != null) {
            // Only the reference is dropped; no stop call is made here.
            mCameraStatusManager = null;
        }
        Log.d(TAG, "sc580 deInit.");
    }

    @Override
    public int startVideoEncoder(int cameraId, int format,
                                 int width, int height, int fps, int bitRate) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        // Stores and ratio-scales the settings first; the values passed on are the stored ones,
        // with the float bitrate truncated to int.
        upgradeVideoParam(cameraId, format, width, height, fps, bitRate);

        int ret = mCameraStatusManager.onStartVideoEncoder(getCameraId(),
                getFormat(), getWidth(), getHeight(), getFrameRate(), (int) getBitRate(), this);
        Log.d(TAG, "startVideoEncoder ret: " + ret);
        return ret;
    }

    @Override
    public int stopVideoEncoder() {
        if (mCameraStatusManager == null) {
            return -1;
        }
        Log.d(TAG, "stopVideoEncoder");
        return mCameraStatusManager.onStopVideoEncoder();
    }

    @Override
    public int changeVideoParamInSub(int width, int height, int framerate, int bitrate) {
        // Reads the stored values set by updateVideoParam rather than its arguments; in this call
        // the bitrate comes before the frame rate.
        int ret = mCameraStatusManager.onAdjustVideoStreamPara(getWidth(), getHeight(), (int) getBitRate(), getFrameRate());
        Log.d(TAG, "changeVideoParamInSub ret: " + ret + ", width:" + width + ", heigth: " + height + ", framerate: " + framerate + ", bitrate: " + bitrate);
        return ret;
    }

    @Override
    public int switchCamera(int cameraId) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        // Store first so a later startPreViewInSub, which reads the stored id, uses the new
        // camera.
        setCameraId(cameraId);
        Log.d(TAG, "switchCamera : " + cameraId);
        return mCameraStatusManager.switchCamera(cameraId);
    }

    @Override
    public int startAudioRecoder(int samplerate, int bitwidth, int channels) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        // Bit width and channels are translated by the base helpers, e.g. 16-bit stereo becomes 2
        // and 12.
        int ret = mCameraStatusManager.onStartAudioRecoder(samplerate, formatBitwidth(bitwidth), formatChannel(channels), this);
        Log.d(TAG, "startAudioRecoder ret: " + ret + ", samplerate: " + samplerate + ", bitwidth: " + bitwidth + ", channels: " + channels);
        return ret;
    }

    @Override
    public int stopAudioRecoder() {
        if (mCameraStatusManager == null) {
            return -1;
        }
        Log.d(TAG, "stopAudioRecoder");
        return mCameraStatusManager.onStopAudioRecoder();
    }


    @Override
    public int startPreViewInSub(int cameraId) {
        // Uses the stored camera id, not the argument, and the rectangle computed by startPreView
        // just before this call.
        int ret = mCameraStatusManager.onStartPreView(getCameraId(), getPreviewWidth(), getPreviewHeight(), getPreviewCoordinateX(), getPreviewCoordinateY());
        Log.d(TAG, "startPreview width: " + getPreviewWidth() + ", height: " + getPreviewHeight() + ", coordinateX: " +
                getPreviewCoordinateX() + ", coordinateY: " + getPreviewCoordinateY());
        return ret;
    }


    @Override
    public void calcPreviewLocAndSizeInSmall(Size screen) {
        //preview size
        float ratio_rate = (float) screen.getWidth() / (float) screen.getHeight();
        // One third of the screen width, with the height keeping the screen aspect ratio: a
        // 1080x1920 screen gives ratio 0.5625, 360 wide and 640 high, truncated to int and placed
        // at (10, 60).
        float preview_width = screen.getWidth() / 3.0f;
        float preview_height = preview_width / ratio_rate;
        Log.d(TAG, "ratio_rate: " + ratio_rate + ", preview_width: " + preview_width + ", preview_height: " + preview_height);

        //preview position
        setPreviewWidth((int) preview_width);
        setPreviewHeight((int) preview_height);
        setPreviewCoordinateX(10);
        setPreviewCoordinateY(60);
    }

    @Override
    public void calcPreviewLocAndSizeInBig(Size screen) {
        // Full width, height reduced by 40 and offset 50 down; e.g. 1080x1920 yields 1080x1880 at
        // (0, 50).
        setPreviewWidth(screen.getWidth());
        setPreviewHeight(screen.getHeight() - 40);
        setPreviewCoordinateX(0);
        setPreviewCoordinateY(50);
    }

    @Override
    public int stopPreView() {
        if (mCameraStatusManager == null) {
            return -1;
        }
        return mCameraStatusManager.onStopPreView();
    }

    @Override
    public void onAudioFrameAvailable(byte[] bytes, int length) {
        // Frames are dropped while no callback is set; the log shows the array length, but the
        // callback gets the length argument.
        if (getStreamCallback() != null) {
            Log.d(TAG, "onAudioFrameAvailable bytelength: " + bytes.length + ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());
            getStreamCallback().onAudioFrameAvailable(bytes, length);
        }
    }

    public void onVideoFrameAvailable(byte[] bytes, MediaCodec.BufferInfo bufferInfo) {
        // The log reads the first five bytes, so a shorter array throws
        // ArrayIndexOutOfBoundsException before delivery; the size passed on is the whole array
        // length, with timestamp and flags taken from the BufferInfo.
        if (getStreamCallback() != null) {
            Log.d(TAG, "onVideoFrameAvailable: " + bytes.length + ", h264[0]:" + Integer.toHexString(bytes[0])
                    + ", h264[1]:" + Integer.toHexString(bytes[1]) + ", h264[2]:" + Integer.toHexString(bytes[2])
                    + ", h264[3]:" + Integer.toHexString(bytes[3]) + ", h264[4]:" + Integer.toHexString(bytes[4])
                    + ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());
            getStreamCallback()
                    .onVideoFrameAvailable(bytes, bytes.length, bufferInfo.presentationTimeUs, bufferInfo.flags);
        }
    }

    @Override
    public void setCameraId(int mCameraId) {
        // Adds logging only; switchCamera goes through this method, but upgradeVideoParam writes
        // the field directly and does not.
        super.setCameraId(mCameraId);
        Log.d(TAG, "CameraId: " + getCameraId());
    }
}
