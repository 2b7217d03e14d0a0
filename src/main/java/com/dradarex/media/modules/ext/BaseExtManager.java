/*
 * Holds the shared video, audio and preview settings for a device-specific media manager and
 * defines the operations each device subclass must supply. Callers start preview through
 * startPreView, which fills in the preview rectangle via the subclass's calc methods and then
 * calls startPreViewInSub. Video settings are stored by upgradeVideoParam or upradeBitrateAndMode
 * and are later read back by the subclass through the getters. updateVideoParam changes frame rate
 * and bitrate in place and hands the stored values to changeVideoParamInSub. Encoded frames leave
 * through the StreamCallback set on the instance, and two helpers translate audio bit width and
 * channel count for the recorder.
 */
package com.dradarex.media.modules.ext;

import android.content.Context;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.modules.ext.callback.StreamCallback;
import com.dradarex.media.modules.ext.utils.ResolutionUtil;

public abstract class BaseExtManager {

    private static final String TAG = BaseExtManager.class.getSimpleName();
    /**
     * Preview layout selectors accepted by startPreView; any other value skips layout calculation.
     */
    public static final int TYPE_PREVIEW_BIG = 0;
    public static final int TYPE_PREVIEW_SMALL = 1;
    /**
     * Receiver for encoded frames; null until setStreamCallback is called, and the subclass shown
     * checks for null before delivering.
     */
    private StreamCallback mStreamCallback = null;

    private Context mContext = null;
    /**
     * Only stored and returned by the accessors; startPreView takes its layout type as an argument
     * and neither reads nor updates this field.
     */
    private int mPreviewShowType = TYPE_PREVIEW_SMALL;

    /**
     * Pixel-count thresholds used by upradeBitrateAndMode; a size falls in a tier when width times
     * height is at least the value, e.g. 921600 for 1280x720.
     */
    private final int RESOLUTION_1080P = 1920 * 1080;
    private final int RESOLUTION_720P = 1280 * 720;
    private final int RESOLUTION_VGA = 640 * 480;
    private final int RESOLUTION_CIF = 352 * 288;

    /**
     * Stay -1 until upgradeVideoParam or the setters run; updateVideoParam forwards these, not its
     * own width and height arguments.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mCodec = -1;//H264/H265
    /**
     * Default used until upgradeVideoParam or upradeBitrateAndMode replaces it with a ratio-scaled
     * value; kept as float and truncated to int by the subclass shown.
     */
    private float mBitRate = 384000.0f;
    private int mBitMode = 1;
    private int mFrameRate = 30;
    private int mFormat = -1;
    private int mCameraId = 0;
    /**
     * Preview rectangle filled by the calc methods during startPreView and read by
     * startPreViewInSub.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int mPreviewCoordinateX = 0;
    private int mPreviewCoordinateY = 0;

    public BaseExtManager() {

    }

    /**
     * initialize
     */
    public abstract void init();

    /**
     * deinitialize
     */
    public abstract void deInit();

    /**
     * start video encoder
     *
     * @param cameraId camera id
     * @param format   0:H264, otherwise H265
     * @param width    pixel width
     * @param height   pixel height
     * @param fps      frame rate
     * @param bitRate  bitrate
     */
    public abstract int startVideoEncoder(int cameraId, int format,
                                          int width, int height, int fps, int bitRate);

    /**
     * stop video encoder
     */
    public abstract int stopVideoEncoder();

    /**
     * switch camera
     *
     * @param cameraId camera id
     */
    public abstract int switchCamera(int cameraId);

    /**
     * start audio transmit
     *
     * @param samplerate sample rate
     * @param bitwidth   bits per sample (8 or 16)
     * @param channels   channel count (1 or 2)
     */
    public abstract int startAudioRecoder(int samplerate, int bitwidth, int channels);

    /**
     * stop audio transmit
     */
    public abstract int stopAudioRecoder();

    /**
     * interfaces with child class
     */
    public abstract int changeVideoParamInSub(int width, int height, int framerate, int bitrate);

    /**
     * preview
     *
     * @param cameraId camera id
     */
    public abstract int startPreViewInSub(int cameraId);

    /**
     * preview
     */
    public abstract int stopPreView();

    /**
     * update params
     *
     * @param width     pixel width
     * @param height    pixel height
     * @param framerate framerate
     * @param bitrate   bitrate
     */
    public int updateVideoParam(int width, int height, int framerate, int bitrate) {
        // A zero frame rate or bitrate is rejected outright; width and height are only logged,
        // since the subclass receives the stored dimensions.
        if (framerate != 0 && bitrate != 0) {
            // The float bitrate is compared against the int argument; e.g. with 30 fps and 384000
            // stored, a call with 30 and 384000 changes nothing and returns -1.
            if (getFrameRate() != framerate || getBitRate() != bitrate) {
                // Store before delegating so changeVideoParamInSub can read the new values through
                // the getters.
                setFrameRate(framerate);
                setBitRate(bitrate);
                return changeVideoParamInSub(getWidth(), getHeight(), framerate, bitrate);
            }
            Log.e(TAG, "same video params, no need to changed.");
            return -1;
        }
        Log.e(TAG, "updateVideoParam failure. width: " + width + ", height: " + height + ", framerate: " + framerate + ", bitrate: " + bitrate);
        return -1;
    }

    //maps audio bit width to the recorder format: 8 -> 3, 16 and others -> 2
    public int formatBitwidth(int bw) {

        switch (bw) {
            case 8:
                return 3;

            case 16:
                return 2;
        }
        return 2;

    }

    //maps audio channel count to the recorder channel mask: 2 -> 12, 1 and others -> 16
    public int formatChannel(int channel) {

        switch (channel) {
            case 1:
                return 16;

            case 2:
                return 0xc;
        }
        return 16;

    }

    /**
     * get preview parameters from upper call
     */
    public int startPreView(int cameraId, int type) {
        // The layout is recomputed from the screen size on each call, before the subclass starts
        // preview.
        Size screen = ResolutionUtil.getScreenWidthHeight();
        // An unknown type leaves the previously computed rectangle in place, or zeros on the first
        // call.
        if (type == TYPE_PREVIEW_SMALL) {
            calcPreviewLocAndSizeInSmall(screen);
        } else if (type == TYPE_PREVIEW_BIG) {
            calcPreviewLocAndSizeInBig(screen);
        }
        // The cameraId argument is passed on, but a subclass may read the stored camera id
        // instead.
        return startPreViewInSub(cameraId);
    }

    /**
     * Does nothing by default; subclasses that need a surface can override it.
     */
    public void setSurfaceHolderIfNeed(SurfaceHolder surfaceHolder) {}

    public abstract void calcPreviewLocAndSizeInSmall(Size screen);

    public abstract void calcPreviewLocAndSizeInBig(Size screen);

    /**
     * Stores a full encoder configuration: bitrate is multiplied by the engine's bitrate ratio and
     * the size is normalized to landscape by ResolutionUtil; bit mode is left unchanged, and the
     * camera id is written to the field directly, so an overridden setCameraId is not invoked.
     */
    public void upgradeVideoParam(int camerId, int codec, int width, int height,
                                  int fps, float bitRate) {
        this.mCameraId = camerId;
        this.mFormat = codec;
        this.mFrameRate = fps;
        this.mBitRate = MediaEngineApiUtil.getInStance().getBitrateRatio() * bitRate;
        Size landscapeSize = ResolutionUtil.getLandscapeResolution(width, height);
        this.mWidth = landscapeSize.getWidth();
        this.mHeight = landscapeSize.getHeight();
        // The log labels codec 0 as H264 and every other value as H265.
        Log.d(TAG, "mFromat: " + (codec == 0 ? "H264" : "H265") + ", mBitrate: " + mBitRate + ", mBitMode: " +
                mBitMode + ", mWidth: " + mWidth + ", mHeight: " + mHeight + ", mFrameRate: " + mFrameRate + ", mCameraId: " + mCameraId);
    }

    /**
     * picks bitrate and bit mode according to codec and resolution
     */
    public void upradeBitrateAndMode(int codec, int width, int height, float bitRate) {

        // Pixel count picks the tier; boundaries are inclusive, so exactly 640x480 (307200) lands
        // in the VGA tier.
        int resolution = width * height;

        float bitrate;
        int bitMode;

        // Codec 1 uses the lower table and every other codec the higher one; e.g. 1280x720 gives
        // 1024000 with mode 1 for codec 1 and 2048000 for others, while 320x240 (76800, below CIF)
        // gives 192000 or 384000 with mode 2.
        if (codec == 1) {

            if (resolution >= RESOLUTION_1080P) {
                bitrate = 2048000;
                bitMode = 1;
            } else if (resolution >= RESOLUTION_720P) {
                bitrate = 1024000;
                bitMode = 1;
            } else if (resolution >= RESOLUTION_VGA) {
                bitrate = 512000;
                bitMode = 2;
            } else if (resolution >= RESOLUTION_CIF) {
                bitrate = 256000;
                bitMode = 2;
            } else {
                bitrate = 192000;
                bitMode = 2;
            }
        } else {

            if (resolution >= RESOLUTION_1080P) {
                bitrate = 3096000;
                bitMode = 1;
            } else if (resolution >= RESOLUTION_720P) {
                bitrate = 2048000;
                bitMode = 1;
            } else if (resolution >= RESOLUTION_VGA) {
                bitrate = 1024000;
                bitMode = 2;
            } else if (resolution >= RESOLUTION_CIF) {
                bitrate = 512000;
                bitMode = 2;
            } else {
                bitrate = 384000;
                bitMode = 2;
            }
        }

        // The chosen table value, scaled by the engine ratio, replaces the stored bitrate.
        this.mBitRate = MediaEngineApiUtil.getInStance().getBitrateRatio() * bitrate;
        this.mBitMode = bitMode;
        Log.d(TAG, "upradeBitrateAndMode bitMode: " + mBitMode + ", bitRate: " + mBitRate + ", getBitrateRatio: " + MediaEngineApiUtil.getInStance().getBitrateRatio());
    }

    public StreamCallback getStreamCallback() {
        return mStreamCallback;
    }

    public void setStreamCallback(StreamCallback mStreamCallback) {
        this.mStreamCallback = mStreamCallback;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the value as given, without the ratio scaling that upgradeVideoParam applies.
     */
    public void setBitRate(float bitRate) {
        this.mBitRate = bitRate;
    }

    public float getBitRate() {
        return mBitRate;
    }

    public void setmBitMode(int mBitMode) {
        this.mBitMode = mBitMode;
    }

    public int getBitMode() {
        return mBitMode;
    }

    public int getPreviewShowType() {
        return mPreviewShowType;
    }

    public void setPreviewShowType(int mPreviewShowType) {
        this.mPreviewShowType = mPreviewShowType;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int mFrameRate) {
        this.mFrameRate = mFrameRate;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public int getFormat() {
        return mFormat;
    }

    public void setFormat(int mFormat) {
        this.mFormat = mFormat;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public void setPreviewWidth(int mPreviewWidth) {
        this.mPreviewWidth = mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setPreviewHeight(int mPreviewHeight) {
        this.mPreviewHeight = mPreviewHeight;
    }

    public int getPreviewCoordinateX() {
        return mPreviewCoordinateX;
    }

    public void setPreviewCoordinateX(int mPreviewCoordinateX) {
        this.mPreviewCoordinateX = mPreviewCoordinateX;
    }

    public int getPreviewCoordinateY() {
        return mPreviewCoordinateY;
    }

    public void setPreviewCoordinateY(int mPreviewCoordinateY) {
        this.mPreviewCoordinateY = mPreviewCoordinateY;
    }
}
