package com.dream.autosdkall.camera2;

import android.media.MediaCodec;

/*
 * Stand-in for the SC580/SC780/SC880 device SDK's camera service (a device API, not rebuilt here):
 * only the members the app calls. It keeps what the app asked for; the frames come from the
 * device's camera and encoder, so the listeners are called by the device alone.
 */
public class CameraStatusManager {
    private static CameraStatusManager instance;
    public onVideoFrameAvailableListener videoListener;
    public onAudioFrameAvailableListener audioListener;
    public int[] videoParams;
    public int[] previewParams;
    public int cameraId;
    public boolean audioRecording;

    public interface onVideoFrameAvailableListener {
        void onVideoFrameAvailable(byte[] bytes, MediaCodec.BufferInfo bufferInfo);
    }

    public interface onAudioFrameAvailableListener {
        void onAudioFrameAvailable(byte[] bytes, int length);
    }

    public static synchronized CameraStatusManager getInstance() {
        if (instance == null) instance = new CameraStatusManager();
        return instance;
    }

    public int onStartVideoEncoder(int cameraId, int format, int width, int height, int frameRate, int bitRate,
                                   onVideoFrameAvailableListener listener) {
        this.cameraId = cameraId;
        videoParams = new int[]{format, width, height, frameRate, bitRate};
        videoListener = listener;
        return 0;
    }

    public int onStopVideoEncoder() {
        videoListener = null;
        return 0;
    }

    public int onAdjustVideoStreamPara(int width, int height, int bitRate, int frameRate) {
        if (videoParams == null) return -1;
        videoParams = new int[]{videoParams[0], width, height, frameRate, bitRate};
        return 0;
    }

    public int switchCamera(int cameraId) {
        this.cameraId = cameraId;
        return 0;
    }

    public int onStartAudioRecoder(int sampleRate, int bitWidth, int channels, onAudioFrameAvailableListener listener) {
        audioListener = listener;
        audioRecording = true;
        return 0;
    }

    public int onStopAudioRecoder() {
        audioListener = null;
        audioRecording = false;
        return 0;
    }

    public int onStartPreView(int cameraId, int width, int height, int x, int y) {
        previewParams = new int[]{cameraId, width, height, x, y};
        return 0;
    }

    public int onStopPreView() {
        previewParams = null;
        return 0;
    }
}
