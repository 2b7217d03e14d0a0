/*
 * Bridges the HelpManager singleton's local-socket service to the base class's stream callback.
 * init registers this object as the frame callback, and dataFrame then routes each buffer to the
 * video or audio path. The start and stop methods forward to HelpManager and always return 0. The
 * preview rectangle is computed into base-class fields by the two calc methods, which must run
 * before startPreViewInSub reads them.
 */
package com.dradarex.media.modules.ext.yulong;

import android.util.Log;
import android.util.Size;

import com.android.localsocketapplication.HelpManager;
import com.dradarex.media.modules.ext.BaseExtManager;

public class Yulong5GManager extends BaseExtManager implements HelpManager.FrameCallback {
    private static final String TAG = Yulong5GManager.class.getSimpleName();

    @Override
    public void dataFrame(byte[] byte_stream, int len, int w, int h, boolean video, boolean sync, int state, long pts) {
        // Avoid other case
        if (getStreamCallback() == null || byte_stream == null) {
            return;
        }

        // The len argument is ignored and the array length is used instead. A sync frame is passed
        // as flags 1 and any other frame as 0.
        if (video) {
            getStreamCallback().onVideoFrameAvailable(byte_stream, byte_stream.length, pts, (int) (sync?1:0));
        } else {
            getStreamCallback().onAudioFrameAvailable(byte_stream, byte_stream.length);
        }
        Log.d(TAG, "dataFrame len:"+byte_stream.length+" state:"+state+ ", isVideo: " + video + ", pts: " + pts);
    }

    @Override
    public void init() {
        if (getContext() == null) {
            Log.e(TAG, "init context is null.");
            return;
        }
        // Registering this as the FrameCallback is what makes dataFrame receive frames at all.
        HelpManager.getInstance().init(getContext(), this);
        Log.d(TAG, "yulong init(context)");
    }

    @Override
    public void deInit() {
        if (getContext() == null) {
            Log.e(TAG, "deInit context is null.");
            return;
        }
        // When the context is null, HelpManager is not stopped and its callback registration stays
        // in place.
        HelpManager.getInstance().stop(getContext());
        Log.d(TAG, "yulong deInit done.");
    }

    @Override
    public int startVideoEncoder(int num, int format, int width, int height, int fps, int bitrate) {
        // The parameters are stored first, so the HelpManager call below gets the values the base
        // class holds, including the bitrate cast back to int.
        upgradeVideoParam(num, format, width, height, fps, bitrate);

        HelpManager.getInstance().onStartVideoEncoder(getFormat(),getWidth(),getHeight(),getFrameRate(),(int)getBitRate());
        Log.d(TAG, "onStartVideoEncoder");
        return 0;
    }

    @Override
    public int stopVideoEncoder() {
        HelpManager.getInstance().stopH264();
        Log.d(TAG, "stopVideo");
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
        // Yulong use solid value, ignoring argument.
        HelpManager.getInstance().startAudio(16000, 16, 2);
        Log.d(TAG, "startAudio");
        return 0;
    }

    @Override
    public int stopAudioRecoder() {
        HelpManager.getInstance().stopAudio();
        Log.d(TAG, "stopAudio");
        return 0;
    }

    @Override
    public int startPreViewInSub(int camId) {
        // camId is ignored. The rectangle comes from the last calc call, and if none ran it uses
        // whatever the preview fields hold in the base class.
        HelpManager.getInstance().startPreview(getPreviewWidth(), getPreviewHeight(), getPreviewCoordinateX(), getPreviewCoordinateY());
        Log.d(TAG, "startPreview width: " + getPreviewWidth() + ", height: "
                + getPreviewHeight() + ", coordinateX: " + getPreviewCoordinateX() + ", coordinateY: " + getPreviewCoordinateY());
        return 0;
    }

    @Override
    public void calcPreviewLocAndSizeInSmall(Size screenSize) {
        // The small preview takes half the screen width and one fifth of the height at a fixed
        // offset. For example, a 1080x2340 screen gives 540x468 at (10,130).
        setPreviewWidth(screenSize.getWidth() / 2);
        setPreviewHeight(screenSize.getHeight() / 5);
        setPreviewCoordinateX(10);
        setPreviewCoordinateY(130);
    }

    @Override
    public void calcPreviewLocAndSizeInBig(Size screenSize) {
        // The big preview takes the full width and half the height. For example, a 1080x2340
        // screen gives 1080x1170 at (0,150).
        setPreviewWidth(screenSize.getWidth());
        setPreviewHeight(screenSize.getHeight() / 2);
        setPreviewCoordinateX(0);
        setPreviewCoordinateY(150);
    }

    @Override
    public int stopPreView() {
        HelpManager.getInstance().stopPreview();
        Log.d(TAG, "stopPreview");
        return 0;
    }
}
