/*
 * Runs a camera through the android.hardware.Camera API. openCamera opens the selected id, reads
 * its orientation, configures an NV21 preview into an offscreen SurfaceTexture and starts it with
 * reusable frame buffers. Each filled buffer goes to the frame callback and back to the camera. A
 * failed open is retried through a Handler, and closeCamera cancels retries and releases the
 * camera.
 */
package com.dradarex.media.modules.camera.camera1;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.modules.camera.BaseCameraManager;
import com.dradarex.media.modules.camera.CameraId;

import java.io.IOException;
import java.util.List;

public class Camera1Manager extends BaseCameraManager implements Camera.PreviewCallback {
    private static final String TAG = "Camera1Manager";

    // CAMERA
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture = null;

    private final int PIXEL_FORMAT = ImageFormat.NV21;
    public PixelFormat pixelFormat = new PixelFormat();

    private final int numCaptureBuffers = 3;
    private boolean ownsBuffers = true;
    private int expectedFrameSize = 0;

    @Override
    public int openCamera(int width, int height) {
        Log.d(TAG, "open camera width: " + width + ", height: " + height + ", mCameraId: " + getCameraId());
        mWidth = width;
        mHeight = height;
        try {
            setCurState(OPENING);
            mCamera = Camera.open(getCameraId());
            // This calls setOritation with the sensor orientation, which replaces any orientation
            // passed to switchCamera unless one is forced.
            initCameraInfo();
            startCapture();
            setCurState(OPENED);
        } catch (Exception e) {
            Log.e(TAG, "open camera failed." + e.getLocalizedMessage());
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            // Retry open camera
            mHandler.postDelayed(mCameraOpenRunnable, DELAY_MILLIS);
            return -1;
        }
        return 0;
    }

    private void initCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(), info);
        setOritation(info.orientation);
        Log.d(TAG, "info.orientation: " + info.orientation);
    }

    @Override
    public void closeCamera() {
        Log.d(TAG, "closeCamera.");
        // Queued retries are cancelled first so that a pending run cannot reopen the camera after
        // this close.
        mHandler.removeCallbacks(mCameraOpenRunnable);
        mCount = 0;
        if (mCamera != null) {
            setCurState(CLOSING);
            stopCapture();
            mCamera.release();
            mCamera = null;
            setCurState(CLOSED);
        } else {
            Log.e(TAG, "close camera failed, mCamera is NUll.");
            // A cancelled retry leaves no open pending, so the state leaves OPENING.
            setCurState(CLOSED);
        }
    }

    private void startCapture() {

        if (mCamera == null) {
            Log.e(TAG, "mCamera is NULL.");
            return;
        }

        setSurfaceTexture(mCamera);

        PixelFormat.getPixelFormatInfo(PIXEL_FORMAT, pixelFormat);

        // Set the camera parameters
        Camera.Parameters parameters = mCamera.getParameters();
        // Width and height are used as given. A size the camera does not support makes
        // setParameters throw, and openCamera's catch turns that into a retry.
        parameters.setPreviewSize(mWidth, mHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPreviewFrameRate(30);

        // 设置自动聚焦
        if (!isBackCamera()) {
            List<String> modeParameters = parameters.getSupportedFocusModes();
            if (modeParameters.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (modeParameters.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }
        } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        mCamera.setParameters(parameters);
        // The frame size comes from NV21's 12 bits per pixel, so 640x480 gives 640*480*12/8 =
        // 460800 bytes.
        expectedFrameSize = mWidth * mHeight * pixelFormat.bitsPerPixel / 8;
        setCallback(numCaptureBuffers, expectedFrameSize, mCamera);

        Log.d(TAG, "startPreview width: " + mWidth + ", height: " + mHeight);
        mCamera.startPreview();
    }

    private boolean isBackCamera() {
        if (getCameraId() == CameraId.CAMERA_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Set SurfaceTexture for preview
     */
    private void setSurfaceTexture(Camera c) {
        try {
            // The texture is created once and reused by every later open of this instance.
            if (mSurfaceTexture == null) {
                // the parameter is TEXTURE_ID
                mSurfaceTexture = new SurfaceTexture(42);
            }
            c.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            Log.d("CameraUtils11", "setPreviewTexture fail...");
        }
    }

    /**
     * The preview is stopped before the callback is removed and the texture is detached. A
     * RuntimeException skips the remaining steps, and closeCamera still releases the camera
     * afterwards.
     */
    private void stopCapture() {
        Log.d(TAG, "stop capture start.");
        try {
            mCamera.stopPreview();
            unsetCallback(mCamera);

            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                Log.e(TAG, "StopCapture camera.setPreviewDisplay failed!");
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to stop camera");
            return;
        }
        Log.d(TAG, "StopCapture end");
    }

    // Set callback for camera
    private void setCallback(int numCaptureBuffers, int expectedFrameSize, Camera c) {
        for (int i = 0; i < numCaptureBuffers; i++) {
            byte[] buffer = new byte[expectedFrameSize];
            c.addCallbackBuffer(buffer);
        }
        c.setPreviewCallbackWithBuffer(this);
        ownsBuffers = true;
    }

    // Unset callback for camera
    private void unsetCallback(Camera c) {
        c.setPreviewCallbackWithBuffer(null);
    }

    // Add callback buffer
    public void addCallbackBuffer(android.hardware.Camera camera, byte[] data) {
        if (ownsBuffers) {
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames of any other length are skipped but still requeued. The callback receives the
        // live buffer, which returns to the camera as soon as the callback returns, so a consumer
        // that keeps the bytes must copy them.
        if (bytes.length == expectedFrameSize) {
            OnFrameCallback frameCallback = mOnFrameCallback;
            if (frameCallback != null) {
                frameCallback.onFrameCallback(bytes, mWidth, mHeight, bytes.length, getOritation());
            }
        }

        //将byte[]放回缓冲区
        addCallbackBuffer(camera, bytes);
    }

    /**
     * These hide the base class fields of the same names, so the retries here use these: at most
     * 30 attempts, 50 ms apart.
     */
    private int mCount = 0;
    private int DELAY_MILLIS = 50;

    private final int TOTAL_COUNT = 30;

    /**
     * With no Looper argument, the Handler posts to the Looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler();
    private Runnable mCameraOpenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "mCameraOpenRunnable start. " + mCount);
                // The attempt is counted before it is tried. Runs 1 to 30 call openCamera, whose
                // own catch posts the next run on failure, and run 31 gives up.
                if ( ++mCount <= TOTAL_COUNT) {
                    int result = openCamera(mWidth, mHeight);
                    Log.d(TAG, "BEGIN.result: " + result);
                    if (result == 0) {
                        mHandler.removeCallbacks(mCameraOpenRunnable);
                        mCount = 0;
                    }
                } else {
                    Log.d(TAG, "mCameraOpenRunnable failed.");
                    mCount = 0;
                    // Device is occupied.
                    if (mOnDeviceOccupiedCallback != null) {
                        // After the last attempt the listener is told, and the state drops from
                        // OPENING to CLOSED.
                        mOnDeviceOccupiedCallback.onDeviceOccupied(2);
                    }
                    mHandler.removeCallbacks(mCameraOpenRunnable);
                    setCurState(CLOSED);
                }
            } catch (Exception ex) {
                Log.e(TAG, "AllocateCamera Failed to open camera- ex " + ex.getLocalizedMessage());
                mHandler.postDelayed(mCameraOpenRunnable, DELAY_MILLIS);
            }

        }
    };
}
