package com.android.localsocketapplication;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Yulong 5G device's media helper (a local-socket client of the device's media
 * service; a device API, not rebuilt here): only the members the app calls. It keeps what the app
 * asked for; the frames come from the device, which calls the registered FrameCallback.
 */
public class HelpManager {
    private static HelpManager instance;
    public FrameCallback callback;
    public final Map<String, Integer> values = new HashMap<>();
    public int[] videoParams;
    public int[] previewParams;
    public boolean audioRunning;

    public interface FrameCallback {
        void dataFrame(byte[] byteStream, int len, int w, int h, boolean video, boolean sync, int state, long pts);
    }

    public static synchronized HelpManager getInstance() {
        if (instance == null) instance = new HelpManager();
        return instance;
    }

    public void init(Context context, FrameCallback callback) {
        this.callback = callback;
    }

    public void stop(Context context) {
        callback = null;
    }

    public int readIntValue(String key) {
        Integer value = values.get(key);
        return value == null ? 0 : value;
    }

    public void onStartVideoEncoder(int format, int width, int height, int frameRate, int bitRate) {
        videoParams = new int[]{format, width, height, frameRate, bitRate};
    }

    public void stopH264() {
        videoParams = null;
    }

    public void startAudio(int sampleRate, int bitWidth, int channels) {
        audioRunning = true;
    }

    public void stopAudio() {
        audioRunning = false;
    }

    public void startPreview(int width, int height, int x, int y) {
        previewParams = new int[]{width, height, x, y};
    }

    public void stopPreview() {
        previewParams = null;
    }
}
