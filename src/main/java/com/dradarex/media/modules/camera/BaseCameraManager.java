/*
 * Adds camera id, preview size, orientation and callback wiring on top of the lifecycle state, and
 * leaves the actual open and close to subclasses. Callers set the callbacks, id and orientation,
 * and switchCamera chains closeCamera, both setters and openCamera. The setters can override the
 * requested value: a forced orientation always wins, and device-model checks pin the orientation
 * or the id.
 */
package com.dradarex.media.modules.camera;

import android.util.Log;

import com.dradarex.media.callback.DeviceOccupiedCallback;
import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.modules.BasePluginCameraManager;
import com.dradarex.media.utils.PhoneModelUtil;

public abstract class BaseCameraManager extends BasePluginCameraManager {
    private static final String TAG = "BaseCameraManager";

    //CAMERA
    public static final int TYPE_USE_CAMERA_ONE = 1;
    public static final int TYPE_USE_CAMERA_TWO = 2;

    private int mCameraId = 0;

    public int mWidth;
    public int mHeight;

    public static final int ORITATION_0 = 0;
    public static final int ORITATION_90 = 90;
    public static final int ORITATION_180 = 180;
    public static final int ORITATION_270 = 270;

    private int mOritation = ORITATION_90;
    private boolean mIsForceCameraOritation = false;
    private int mForceCameraOritation = 90;

    //CALLBACK
    public DeviceOccupiedCallback mOnDeviceOccupiedCallback;
    public OnFrameCallback mOnFrameCallback;

    public int mCount = 0;
    public final int DELAY_MILLIS = 50;

    public final int TOTAL_COUNT = 60;
    public DeviceOccupiedCallback getOnDeviceOccupiedCallback() {
        return mOnDeviceOccupiedCallback;
    }

    public void setOnDeviceOccupiedCallback(DeviceOccupiedCallback onDeviceOccupiedCallback) {
        this.mOnDeviceOccupiedCallback = onDeviceOccupiedCallback;
    }


    public OnFrameCallback getOnFrameCallback() {
        return mOnFrameCallback;
    }

    public void setOnFrameCallback(OnFrameCallback onFrameCallback) {
        this.mOnFrameCallback = onFrameCallback;
    }


    public int getOritation() {
        return mOritation;
    }

    /**
     * When forced, the argument is dropped in favour of the forced value, including orientations a
     * subclass reads from the camera; otherwise a PNC380 device stores 0, so setOritation(270)
     * there keeps 0.
     */
    public void setOritation(int oritation) {
        if (mIsForceCameraOritation) {
            mOritation = mForceCameraOritation;
            Log.d(TAG, "Force Camera oritation to " + oritation);
            return;
        }
        if (PhoneModelUtil.isPNC380()) {
            Log.d(TAG, "Model is PNC380, set Camera oritation to ORITATION_0.");
            oritation = ORITATION_0;
        }
        this.mOritation = oritation;
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * On PNC380, VM580 and VM780 models any requested id, such as CAMERA_FRONT, is stored as
     * CAMERA_BACK.
     */
    public void setCameraId(int cameraId) {
        if (PhoneModelUtil.isPNC380() ||
                PhoneModelUtil.isVM580() ||
                PhoneModelUtil.isVM780()) {
            Log.d(TAG, "Model is PNC380 or VM580 or VM780, set CameraId to BACK.");
            cameraId = CameraId.CAMERA_BACK;
        }
        this.mCameraId = cameraId;
    }

    /**
     * The close comes first so that the new id is opened fresh. The return value of openCamera is
     * dropped, so any retry or failure report comes from the subclass.
     */
    public void switchCamera(int width, int height, int cameraId, int oritation) {
        closeCamera();
        setCameraId(cameraId);
        setOritation(oritation);
        openCamera(width, height);
    }

    /**
     * After this call, every later setOritation stores this value, because nothing in this class
     * clears the flag.
     */
    public void forceCameraOritation(int oritation) {
        mForceCameraOritation = oritation;
        mIsForceCameraOritation = true;
    }
}
