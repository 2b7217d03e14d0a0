/*
 * Connects the CameraStatusManager singleton to the stream callback held by BaseExtManager. It
 * starts and stops video encoding, audio capture and preview on that manager, and passes the
 * encoded frames it gets back on to the callback. init must run first to fetch the singleton;
 * until then, and after deInit, the guarded calls return -1. Encode, camera and preview values are
 * first stored in the base class and later read back through its getters. Because of this,
 * starting the preview uses whatever one of the two preview layout methods last computed.
 */
package com.dradarex.media.modules.ext.scdevices.sc780;

import android.media.MediaCodec;
import android.util.Size;

import com.dream.autosdkall.camera2.CameraStatusManager;
import com.dradarex.media.modules.ext.BaseExtManager;

public class SC780Manager extends BaseExtManager implements CameraStatusManager.onVideoFrameAvailableListener, CameraStatusManager.onAudioFrameAvailableListener {
    private final static String TAG = SC780Manager.class.getSimpleName();

    /**
     * Held between init and deInit; each guarded start, stop or switch method tests it and returns
     * -1 when it is null.
     */
    private CameraStatusManager mCameraStatusManager = null;

    public void init(){
        if (mCameraStatusManager == null) {
            mCameraStatusManager = CameraStatusManager.getInstance();
        }

        android.util.Log.d(TAG,"sc580 init.");

    }

    /**
     * Only drops the reference and does not stop anything already running; afterwards the guarded
     * methods return -1.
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
        // The arguments are stored in the base class first and read back through its getters
        // below. Passing this registers the object so encoded frames return through
        // onVideoFrameAvailable.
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
        // There is no null check, so init must already have run. The values sent are those stored
        // in the base class, in the order width, height, bit rate, frame rate; the arguments only
        // reach the log.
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
        // The id is stored before the manager switches, so a later startPreViewInSub sends the new
        // camera id.
        setCameraId(cameraId);
        android.util.Log.d(TAG, "switchCamera : " + cameraId);


        return mCameraStatusManager.switchCamera(cameraId);
    }

    @Override
    public void onAudioFrameAvailable(byte[] audio, int len) {
        // Frames are dropped when no stream callback is set.
        if (getStreamCallback() != null) {
            android.util.Log.d(TAG, "onAudioFrameAvailable bytelength: " + audio.length + ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());

            getStreamCallback().onAudioFrameAvailable(audio, len);
        }
    }

    @Override
    public void onVideoFrameAvailable(byte[] video, MediaCodec.BufferInfo info) {
        if (getStreamCallback() != null) {
            // The log reads the first five bytes, so a frame shorter than five bytes throws here
            // before it is forwarded.
            android.util.Log.d(TAG, "onVideoFrameAvailable: " + video.length + ", h264[0]:" + Integer.toHexString(video[0]) + ", h264[1]:" + Integer.toHexString(video[1])
                    + ", h264[2]:" + Integer.toHexString(video[2]) + ", h264[3]:" + Integer.toHexString(video[3]) + ", h264[4]:" + Integer.toHexString(video[4])
                    +  ", threadId: " + Thread.currentThread().getId() + ", threadName: " + Thread.currentThread().getName());

            // The whole array length is passed as the frame length; timestamp and flags come from
            // the codec buffer info.
            getStreamCallback().onVideoFrameAvailable(video, video.length, info.presentationTimeUs, info.flags);
        }
    }

    public int startAudioRecoder(int samplerate, int bitwidth, int channels) {
        if (mCameraStatusManager == null) {
            return -1;
        }
        // Bit width and channel count go through the base class conversion helpers first. Passing
        // this registers the object for audio frames.
        int ret = mCameraStatusManager.onStartAudioRecoder(samplerate, formatBitwidth(bitwidth), formatChannel(channels), this);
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

    /**
     * The cameraId argument is not used: the stored camera id and the size and position from the
     * last calcPreviewLocAndSize call are sent. There is no null check, so init must have run.
     */
    public int startPreViewInSub(int cameraId) {
        int ret = mCameraStatusManager.onStartPreView(this.getCameraId(), getPreviewWidth(), getPreviewHeight(), getPreviewCoordinateX(), getPreviewCoordinateY());

        android.util.Log.d(TAG, "startPreview width: " + getPreviewWidth() + ", height: " + getPreviewHeight() + ", coordinateX: " + getPreviewCoordinateX() + ", coordinateY: " + getPreviewCoordinateY());

        return ret;
    }

    /**
     * Half the screen width by a quarter of its height, with the left edge 20 pixels left of
     * centre. A 1920x1080 screen gives 960x270 at x 940, y 60, which ends 20 pixels short of the
     * right edge.
     */
    public void calcPreviewLocAndSizeInSmall(Size screen) {
        setPreviewWidth(screen.getWidth() / 2);
        setPreviewHeight(screen.getHeight() / 4);
        setPreviewCoordinateX(screen.getWidth() / 2 - 20);
        setPreviewCoordinateY(60);
    }

    /**
     * Full width, 140 pixels shorter than the screen, placed at (0, 37); a 1920x1080 screen gives
     * 1920x940.
     */
    public void calcPreviewLocAndSizeInBig(Size screen) {
        setPreviewWidth(screen.getWidth());
        setPreviewHeight(screen.getHeight() - 140);
        setPreviewCoordinateX(0);
        setPreviewCoordinateY(37);
    }

    @Override
    public int stopPreView() {
        if (mCameraStatusManager == null) {
            return -1;
        }

        return mCameraStatusManager.onStopPreView();
    }
}
