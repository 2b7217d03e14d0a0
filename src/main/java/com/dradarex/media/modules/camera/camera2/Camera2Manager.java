/*
 * Drives an Android Camera2 device that streams preview frames into an ImageReaderEntity, which
 * hands them to the registered OnFrameCallback. openCamera runs when the state is 2. It reads the
 * matching camera's characteristics, builds the reader and asks CameraManager to open the device
 * on a private handler thread. The device callback then builds a capture session on the reader's
 * surface, and the session callback starts a repeating request. The flash, focus, white balance
 * and zoom controls change the shared mCaptureBuilder and resubmit it, so they only take effect
 * once a session exists. closeCamera sets the state to 3 first, so that a device opened late is
 * closed at once.
 */
package com.dradarex.media.modules.camera.camera2;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.modules.camera.BaseCameraManager;
import com.dradarex.media.modules.camera.camera2.entity.ImageReaderEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Camera2Manager extends BaseCameraManager {
    private static final String TAG = "Camera2Manager";
    public static final String CAMERAID_BACK = "0";
    public static final String CAMERAID_FRONT = "1";
    // Maps display rotation index to degrees
    public static final SparseIntArray ORIENT_ARRAY = new SparseIntArray();
    /**
     * Handed to each ImageReaderEntity when it is built in openCamera, so a callback set later
     * only reaches frames after the next open.
     */
    private OnFrameCallback mOnFrameCallback;

    static {
        ORIENT_ARRAY.append(0, 0);
        ORIENT_ARRAY.append(1, 90);
        ORIENT_ARRAY.append(2, 180);
        ORIENT_ARRAY.append(3, 270);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; here it
     * is used only to post open retries.
     */
    private Handler mHandler = new Handler();

    private ImageReaderEntity mImageReaderEntity;
    /**
     * Shared by every control method, so settings pile up: a flash change is resubmitted along
     * with the earlier fps, focus and zoom values.
     */
    private CaptureRequest.Builder mCaptureBuilder;
    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraCaptureSession;
    private boolean mIsSupportFocusDistance;

    /**
     * Created once on the first openCamera and reused by later opens; all camera, session and
     * repeating-request callbacks run on its thread.
     */
    private Handler mCameraHandler;
    private Range<Integer>[] mFpsRanges;
    /**
     * The range with the largest lower-by-upper product, chosen by getSupportedFPSRange and
     * applied when each capture request is built.
     */
    private Range<Integer> mMaxFpsRange;
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }


    public Camera2Manager() {
        // The context comes from the engine API singleton, so that singleton must hold a context
        // before this constructor runs.
        mContext = MediaEngineApiUtil.getInStance().getContext();
        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int openCamera(int width, int height) {
        Log.d(TAG, "openCamera width: " + width + ", heigth: " + height + ", mCameraId: " + getCameraId());
        mWidth = width;
        mHeight = height;
        // The handler thread is started only when no camera handler exists yet, so repeated opens
        // and resolution switches share one thread.
        if (mCameraHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Camera2_mptt");
            handlerThread.start();
            mCameraHandler = new Handler(handlerThread.getLooper());
        }

        try {
            // Any state other than 2 makes this return -1 at once. A second call before the first
            // open finishes is therefore refused.
            if (mCameraManager == null || getCurState() != 2) {
                return -1;
            }
            setCurState(1);

            for (String cameraId : mCameraManager.getCameraIdList()) {
                Log.d(TAG, "checked Camera Id: " + cameraId);
                // Only the characteristics of the id that matches getCameraId() are read. The fps
                // range, focus support and orientation all come from that camera.
                if (Integer.valueOf(cameraId) != getCameraId()) {
                    Log.d(TAG, "cameraID: " + cameraId + " is not mactch. continue.");
                    continue;
                }
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                getSupportedFPSRange(cameraCharacteristics);

                Float distance = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
                if (distance != null) {
                    mIsSupportFocusDistance = true;
                } else {
                    mIsSupportFocusDistance = false;
                }
                // The sensor orientation replaces any orientation set before the call, including
                // the fixed values switchCamera sets.
                int sensorOretation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                Log.d(TAG, "sensorOretation: " + sensorOretation);
                setOritation(sensorOretation);

                Log.d(TAG, "Distance: " + distance + ", isSupportFocusDistance: " + mIsSupportFocusDistance
                        + ", CameraId: " + cameraId);

                Log.d(TAG, "fpsRange: " + Arrays.toString(mFpsRanges));

                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                Log.d(TAG, "facing: " + facing);
                if (facing != null) {
                    Log.d(TAG, "Camera facing: " + facing);
                    // The camera id is reset from the lens facing: 0 for a back lens or unknown
                    // facing, 1 for any other facing.
                    if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                        setCameraId(0);
                    } else {
                        setCameraId(1);
                    }
                } else {
                    setCameraId(0);
                }
            }
            // The reader is created before the permission check, so it exists even when this
            // method returns -1 for a denied permission.
            mImageReaderEntity = new ImageReaderEntity(0, mWidth, mHeight, getOritation(), mCameraHandler, mOnFrameCallback);
            mImageReaderEntity.start();

            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "openCamera Permission denied.");
                setCurState(2);
                return -1;
            }
            Log.d(TAG, "mCameraId: " + getCameraId());
            mCameraManager.openCamera(String.valueOf(getCameraId()), mCameraStateCallback, mCameraHandler);
            // The state becomes 0 as soon as the open request is queued, before the device has
            // actually opened; onOpened and onConfigured both test it.
            setCurState(0);
            return 0;

        } catch (CameraAccessException e) {
            Log.e(TAG, "openCamera CameraAccessExcetion");
            setCurState(2);
            return -1;
        }
    }

    // Combines sensor orientation with device rotation, mirrored for the front lens
    private int getCamera2Rotation(CameraCharacteristics cameraCharacteristics, int orientation) {
        int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int rotation = ORIENT_ARRAY.get(orientation);
        int lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

        lensFacing = lensFacing == CameraMetadata.LENS_FACING_FRONT ? -rotation : rotation;

        // With sensor orientation 270 and rotation index 1 (90 degrees), a front lens gives (270 -
        // 90 + 360) % 360 = 180. A back lens gives (270 + 90 + 360) % 360 = 0. Adding 360 keeps
        // the sum from going negative.
        return (sensorOrientation + lensFacing + 360) % 360;
    }

    /**
     * Posted by onError to try the open again on the same camera id and handler; the permission
     * check is repeated before each attempt.
     */
    private Runnable mCameraOpenRunnable = new Runnable() {
        @Override
        @RequiresApi(Build.VERSION_CODES.M)
        public void run() {
            try {
                if (mCameraManager != null) {
                    if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "openCamera Permission denied.");
                        return;
                    }
                    // Clears any other queued copy of this retry, so at most one more open attempt
                    // runs at a time.
                    mHandler.removeCallbacks(this);
                    mCameraManager.openCamera(String.valueOf(getCameraId()), mCameraStateCallback, mCameraHandler);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Open camera Failed - ex " + ex.getLocalizedMessage());
            }
        }
    };

    private CameraDevice.StateCallback mCameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            super.onClosed(camera);
            setCurState(2);
        }

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // Closes a device that opens after closeCamera has set the state to 3 or has cleared
            // the reader, so no session is built on a released surface.
            if (mImageReaderEntity == null || getCurState() == 3) {
                cameraDevice.close();
                return;
            }
            setCurState(0);
            mCameraDevice = cameraDevice;
            createCaptureSession();
            // A successful open resets the error counter, so a later failure gets the full run of
            // retries again.
            mCount = 0;
            Log.d(TAG, "Camera onOpened. state: " + getCurState());
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraDevice.close();
            setCurState(2);
            Log.d(TAG, "Camera onDisconnected.");
        }

        // Retries opening every 50 ms, giving up after 60 attempts
        @RequiresApi(Build.VERSION_CODES.M)
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            Log.d(TAG, "Open camera error." + mCount);
            mCount++;
            // Each error posts another attempt 50 ms later. The 61st error in a row stops the
            // retries, sets the state back to 2 and reports code 2 to the occupied-device
            // callback.
            if (mCount > 60) {
                Log.e(TAG, "mCameraOpenRunnable failed.");
                setCurState(2);
                mCount = 0;
                if (mOnDeviceOccupiedCallback != null) {
                    mOnDeviceOccupiedCallback.onDeviceOccupied(2);
                }
            } else {
                mHandler.postDelayed(mCameraOpenRunnable, 50);
            }
        }
    };

    /**
     * Ranges are compared by lower times upper. For example, [15,30] gives 450 and [30,30] gives
     * 900, so [30,30] wins. On a tie the earlier range stays, and with no ranges mMaxFpsRange
     * keeps its previous value.
     */
    private void getSupportedFPSRange(CameraCharacteristics cameraCharacteristics) {
        mFpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (mFpsRanges != null && mFpsRanges.length > 0) {
            mMaxFpsRange = mFpsRanges[0];
            for (Range<Integer> fpsRange : mFpsRanges) {
                int currentMaxFPS = mMaxFpsRange.getLower() * mMaxFpsRange.getUpper();
                int targetFPS = fpsRange.getLower() * fpsRange.getUpper();
                if (targetFPS > currentMaxFPS) {
                    mMaxFpsRange = fpsRange;
                }
            }
            Log.d(TAG, "MaxFpsRange Lower: " + String.valueOf(mMaxFpsRange.getLower()) + ", Upper: " +
                    String.valueOf(mMaxFpsRange.getUpper()));
        }
    }

    private void createCaptureSession() {
        try {
            // The preview template targets the reader surface only. This builder is the one the
            // control methods later change and rebuild.
            mCaptureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface surface = mImageReaderEntity.getImageReader().getSurface();
            mCaptureBuilder.addTarget(surface);

            if (mMaxFpsRange != null) {
                mCaptureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mMaxFpsRange);
            } else {
                Log.d(TAG, "not set fpsRange");
            }
            mCaptureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

            // The session holds just the reader surface, so any other surface added to the builder
            // later would fail when the request is submitted.
            mCameraDevice.createCaptureSession(Arrays.asList(surface), mSessionStateCallback, mCameraHandler);
        } catch (CameraAccessException e) {
            Log.d(TAG, "OpenCamera faild.");
        }
    }

    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            // A session set up after closeCamera has started (state not 0) is dropped without
            // storing it or starting a repeating request.
            if (getCurState() != 0) {
                Log.e(TAG, "Camera is not opened.");
                return;
            }
            mCameraCaptureSession = cameraCaptureSession;
            CaptureRequest captureRequest = mCaptureBuilder.build();
            try {
                cameraCaptureSession.setRepeatingRequest(captureRequest, null, mCameraHandler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "setRepeatingRequest faild.");
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
            Log.d(TAG, "createCaptureSession failed.");
        }
    };

    /**
     * Keeps only sizes strictly bigger than the request in both dimensions, then returns the one
     * with the smallest area. When height is greater than width, the request is rotated first: for
     * 720x1280 a 1920x1080 option passes, since 1920 > 1280 and 1080 > 720. With no match it
     * returns size[0], so the array must not be empty.
     */
    public static Size getOptimalSize(Size[] size, int width, int height) {
        List<Size> sizeList = new ArrayList<>();
        for (Size option : size) {
            if (width > height) {
                if (option.getWidth() > width && option.getHeight() > height) {
                    sizeList.add(option);
                }
            } else {
                if (option.getWidth() > height && option.getHeight() > width) {
                    sizeList.add(option);
                }
            }
        }
        if (sizeList.size() > 0) {
            Size size1 = Collections.min(sizeList, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    return Long.signum(lhs.getWidth() * lhs.getHeight() - rhs.getWidth() * rhs.getHeight());
                }
            });
            return size1;
        }
        return size[0];
    }

    /**
     * Returns the SurfaceTexture output sizes of the camera chosen by getCameraId(). It returns
     * null when there is no manager, no stream configuration map, or access fails.
     */
    public Size[] getSupportedOutputSize(String cameraId) {
        if (mCameraManager == null) {
            return null;
        }
        try {
            CameraCharacteristics cameraInfoCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(getCameraId()));
            if (cameraInfoCharacteristics != null) {
                StreamConfigurationMap streamConfigurationMap = cameraInfoCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (streamConfigurationMap != null) {
                    return streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
                }
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "Get supported Output Size error.");
        }

        return null;

    }

    /**
     * Uses mCaptureBuilder and mCameraCaptureSession without null checks, so it can only be called
     * after onConfigured has stored a session.
     */
    public void switchFlash(boolean flash) {
        if (flash) {
            mCaptureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            mCaptureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        CaptureRequest captureRequest = mCaptureBuilder.build();
        try {
            mCameraCaptureSession.setRepeatingRequest(captureRequest, null, mCameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The focus distance is applied only when the camera reports a minimum focus distance. It is
     * still sent alongside the continuous-video autofocus mode set in createCaptureSession.
     */
    public void setFocusDistance(float focusDistance) {
        if (mIsSupportFocusDistance) {
            mCaptureBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistance);
            CaptureRequest captureRequest = mCaptureBuilder.build();
            try {
                mCameraCaptureSession.setRepeatingRequest(captureRequest, null, mCameraHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Do not support focus distance.");
        }
    }

    /**
     * A full close and reopen, because the reader surface size is fixed when the session is built.
     */
    public void switchResolution(int width, int height) {
        closeCamera();
        openCamera(width, height);
    }

    /**
     * Unlike the flash and focus setters, this skips quietly when there is no builder yet, and it
     * keeps the change in the builder when there is no session.
     */
    public void setupAWB(int mode) {
        if (mCaptureBuilder != null) {
            mCaptureBuilder.set(CaptureRequest.CONTROL_AWB_MODE, mode);
            CaptureRequest captureRequest = mCaptureBuilder.build();
            try {
                if (mCameraCaptureSession != null) {
                    mCameraCaptureSession.setRepeatingRequest(captureRequest, null, mCameraHandler);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The orientation set here holds only until openCamera reads the new camera's sensor
     * orientation and replaces it. The reopen reuses the last requested width and height.
     */
    public void switchCamera() {
        if (getCameraId() == 0) {
            setCameraId(1);
            setOritation(270);
        } else {
            setCameraId(0);
            setOritation(90);
        }
        closeCamera();
        openCamera(mWidth, mHeight);
    }

    @Override
    public void closeCamera() {
        // State 3 is set before the session and device are released, so a late onOpened closes its
        // device instead of starting a session.
        setCurState(3);
        mHandler.removeCallbacks(mCameraOpenRunnable);
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }

        if (mImageReaderEntity != null) {
            mImageReaderEntity.close();
            mImageReaderEntity = null;
        }

        // The state ends at 2, which is the only state in which openCamera will proceed.
        setCurState(2);
    }

    /**
     * Returns the camera's maximum digital zoom times 6, so a reported 4 gives 24. It returns -1
     * when the value is missing or the characteristics cannot be read.
     */
    public float getMaxZoom() {
        float maxZoom = -1;
        try {
            CameraCharacteristics cameraInfoCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(getCameraId()));
            if (cameraInfoCharacteristics != null) {
                Float maxDigitalZoom = cameraInfoCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                if (maxDigitalZoom != null) {
                    maxZoom = (maxDigitalZoom) * 6;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return maxZoom;
    }

    public void setZoom(int progress) {
        try {
            Log.d(TAG, "LEVEL: " + progress);
            CameraCharacteristics cameraInfoCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(getCameraId()));
            if (cameraInfoCharacteristics != null) {
                Rect activeArraySize = cameraInfoCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (activeArraySize != null) {
                    float maxZoom = getMaxZoom();
                    // minW and minH are the crop size at full zoom; difW and difH are how much can
                    // be trimmed in total on each axis.
                    int minW = (int) (activeArraySize.width() / maxZoom);
                    int minH = (int) (activeArraySize.height() / maxZoom);

                    int difW = activeArraySize.width() - minW;
                    int difH = activeArraySize.height() - minH;

                    // Integer division runs first, so progress acts as a percentage of difW,
                    // split over both sides, in steps of difW/100. With a 4000-wide array and max
                    // digital zoom 4, maxZoom is 24, minW is 166, difW is 3834, and progress 51
                    // gives 38 * 51 / 2 = 969, aligned below to 968.
                    int cropW = difW / 100 * progress / 2;
                    int cropH = difH / 100 * progress / 2;

                    // Align the crop offsets to multiples of 4
                    cropW -= cropW & 3;
                    cropH -= cropH & 3;

                    // The crop keeps the same margin on opposite sides, so the zoom stays centred
                    // on the active array; progress 0 gives the whole array.
                    Rect zoom = new Rect(cropW, cropH, activeArraySize.width() - cropW, activeArraySize.height() - cropH);
                    mCaptureBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoom);
                    // Uses the session without a null check, so zooming needs a configured
                    // session, just as switchFlash does.
                    mCameraCaptureSession.setRepeatingRequest(mCaptureBuilder.build(), null, mCameraHandler);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnFrameCallback(OnFrameCallback onFrameCallback) {
        mOnFrameCallback = onFrameCallback;
    }
}
