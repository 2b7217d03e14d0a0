package com.meige.autosdk.camera2;

/*
 * Stand-in for the VM780 device SDK's camera service (a device API, not rebuilt here): the second
 * media stream the app sets up and starts; the stream itself is the device's.
 */
public class CameraStatusManager {
    private static CameraStatusManager instance;
    public int bitMode;
    public boolean h265;
    public int[] streamParams;
    public boolean streaming;

    public static synchronized CameraStatusManager getInstance() {
        if (instance == null) instance = new CameraStatusManager();
        return instance;
    }

    public void setSecondMediaBitMode(int bitMode) {
        this.bitMode = bitMode;
    }

    public void setSecondMediaCodec(boolean h265) {
        this.h265 = h265;
    }

    public void initSecondMediaStream(int width, int height, int frameRate, int bitRate) {
        streamParams = new int[]{width, height, frameRate, bitRate};
    }

    public void startSecondMediaStream() {
        streaming = true;
    }

    public void stopSecondMediaStream() {
        streaming = false;
    }
}
