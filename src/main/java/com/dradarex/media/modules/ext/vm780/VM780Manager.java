/*
 * Starts and stops a second media stream on the camera through the CameraStatusManager singleton.
 * Only the video encoder pair does any work; init and deInit just log, and the audio, preview and
 * parameter methods return 0 without acting. No state is kept here apart from the parameters
 * stored in the base class.
 */
package com.dradarex.media.modules.ext.vm780;

import android.util.Log;
import android.util.Size;

import com.meige.autosdk.camera2.CameraStatusManager;
import com.dradarex.media.modules.ext.BaseExtManager;

public class VM780Manager extends BaseExtManager {
    private final String TAG = VM780Manager.class.getSimpleName();

    @Override
    public void init() {
        Log.d(TAG, "vm780 init.");
    }

    @Override
    public void deInit() {
        Log.d(TAG, "vm780 deInit.");
    }

    @Override
    public int startVideoEncoder(int num, int format, int width, int height, int fps, int bitrate) {
        try {
            // The base class records the parameters first, and upradeBitrateAndMode then derives
            // the bitrate and mode. The getters below read those stored values.
            upgradeVideoParam(num, format, width, height, fps, (float) bitrate);
            upradeBitrateAndMode(format, width, height, bitrate);
            // Frame rate is fixed at 25
            setFrameRate(25);
            // Configure and start the second media stream
            CameraStatusManager.getInstance().setSecondMediaBitMode(getBitMode());
            // The codec flag is true only when the stored format equals 1.
            CameraStatusManager.getInstance().setSecondMediaCodec(getFormat() == 1);
            CameraStatusManager.getInstance().initSecondMediaStream(getWidth(), getHeight(), getFrameRate(), (int) getBitRate());
            CameraStatusManager.getInstance().startSecondMediaStream();
        } catch (Exception e) {
            Log.e(TAG, "start stream fail.");
            return -1;
        }
        Log.d(TAG, "startVideoEncoder success.");
        return 0;
    }

    @Override
    public int stopVideoEncoder() {
        try {
            CameraStatusManager.getInstance().stopSecondMediaStream();
        } catch (Exception e) {
            Log.e(TAG, "stop stream fail.");
            return -1;
        }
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
    public int startAudioRecoder(int samplerate, int bitwidth, int channels) {
        return 0;
    }

    @Override
    public int stopAudioRecoder() {
        return 0;
    }

    @Override
    public void calcPreviewLocAndSizeInSmall(Size screenSize) {
    }

    @Override
    public void calcPreviewLocAndSizeInBig(Size screenSize) {
    }

    @Override
    public int startPreViewInSub(int camId) {
        return 0;
    }

    @Override
    public int stopPreView() {
        return 0;
    }
}
