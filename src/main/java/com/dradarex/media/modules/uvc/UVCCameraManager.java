/*
 * Drives a USB camera through a USBMonitor as a plugin camera. initUVCCamera creates and registers
 * the monitor and listens for device events. onConnect and onDettach then report the camera's
 * availability through the state callback. openCamera connects the camera, starts capture and
 * reads back the real preview size. onFrame checks each frame against that size, converts it from
 * NV12 to NV21 and passes it to the frame callback. mIsRegister gates initialization and the
 * connect and detach handling. release unregisters the monitor and drops it.
 */
package com.dradarex.media.modules.uvc;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.callback.UVCPluginsStateCallback;
import com.dradarex.media.modules.BasePluginCameraManager;
import com.dradarex.media.utils.H264Utils;

import java.nio.ByteBuffer;

import org.uvccamera.usb.IFrameCallback;
import org.uvccamera.usb.OnDeviceConnectListener;
import org.uvccamera.usb.USBMonitor;
import org.uvccamera.usb.UsbControlBlock;

public class UVCCameraManager extends BasePluginCameraManager
        implements IFrameCallback, OnDeviceConnectListener {
    private static final String TAG = "UVCCameraManager";
    /**
     * Created lazily by initUVCCamera and set to null by release, so every method that uses it
     * checks for null first.
     */
    private USBMonitor mUSBMonitor;
    private OnFrameCallback mOnFrameCallback;

    /**
     * These are defaults until openCamera replaces them with the size the monitor reports. onFrame
     * uses them to decide which frames are valid.
     */
    private int mPreviewWidth = 352, mPreviewHeight = 288;
    private UVCPluginsStateCallback mPluginsStateCallback;
    /**
     * This is true between onConnect and onDettach. isUVCInUsed also requires the monitor to
     * report a connected camera.
     */
    private boolean mIsUVCInUsed = false;

    /**
     * When false, initUVCCamera(callback), onConnect and onDettach return without doing anything.
     */
    private boolean mIsRegister = true;

    @Override
    public void onFrame(ByteBuffer frame) {
        Log.e(TAG, "onFrame: frame.remaining()" + frame.remaining());
        try {
            if (frame.remaining() == mPreviewWidth * mPreviewHeight * 3 / 2) {
                byte[] tmpByte = new byte[frame.remaining()];
                // This reads the whole buffer and advances its position to the limit.
                frame.get(tmpByte, 0, tmpByte.length);
                byte[] retByte = new byte[tmpByte.length];
                // The conversion writes into a new array of the same length, and that array is
                // what the callback receives.
                H264Utils.swapNV12toNV21(tmpByte, 0, retByte, mPreviewWidth, mPreviewHeight);

                if (mOnFrameCallback != null) {
                    mOnFrameCallback.onFrameCallback(retByte, mPreviewWidth, mPreviewHeight,
                            retByte.length, 0);
                }
            } else {
                Log.e(TAG, "frame length error");
            }
        } catch (Exception e) {
            // Any failure while copying or converting is logged, and that single frame is dropped.
            e.printStackTrace();
            Log.e(TAG, " ByteBuffer write error");
        }
    }

    public void setOnFrameCallback(OnFrameCallback callback) {
        mOnFrameCallback = callback;
    }

    @Override
    public int openCamera(int width, int height) {
        if (mUSBMonitor != null) {
            setCurState(1);

            mUSBMonitor.setLock(true);
            mUSBMonitor.connectCamera();
            mUSBMonitor.setIFrameCallback(this);
            mUSBMonitor.startCapture(width, height, 0);

            // The size is read from the monitor rather than taken from the arguments, so onFrame
            // validates frames against whatever capture actually uses.
            mPreviewWidth = mUSBMonitor.getWidth();
            mPreviewHeight = mUSBMonitor.getHeight();

            setCurState(0);
        } else {
            Log.e(TAG, "openCamera mUSBMonitor is null.");
            return -1;
        }
        return 0;
    }

    @Override
    public void closeCamera() {
        if (mUSBMonitor != null) {
            Log.d(TAG, "Close uvc camera.");

            setCurState(3);

            mUSBMonitor.stopCapture();
            mUSBMonitor.setLock(false);
            mUSBMonitor.releaseCamera();

            setCurState(2);
        } else {
            Log.d(TAG, "mUSBMonitor is null");
        }
    }

    /**
     * Uses the application context from MediaEngineApiUtil and reuses an existing monitor. The
     * listener is added before initCheckUVCState runs.
     */
    public void initUVCCamera(UVCPluginsStateCallback callback) {
        if (!mIsRegister) {
            Log.d(TAG, "initUVCCamera return.");
            return;
        }
        mPluginsStateCallback = callback;
        if (mUSBMonitor == null) {
            mUSBMonitor = new USBMonitor(MediaEngineApiUtil.getInStance().getContext());
        }
        mUSBMonitor.register();
        mUSBMonitor.addOnDeviceConnectListener(this);
        Log.i(TAG, "initUVCCamera.");
        mUSBMonitor.initCheckUVCState(this);
    }

    /**
     * Only creates the monitor and runs the state check when none exists. It does not register,
     * add a listener or store a state callback, so onConnect and onDettach report nothing through
     * the callback.
     */
    public void initUVCCamera(Context context) {
        if (mUSBMonitor == null) {
            mUSBMonitor = new USBMonitor(context);
            mUSBMonitor.initCheckUVCState(this);
        }
    }

    public void initCheckUVCState() {
        if (mUSBMonitor != null) {
            mUSBMonitor.initCheckUVCState(this);
        }
    }

    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    /**
     * After this, initUVCCamera builds a fresh monitor, because the old one is unregistered and
     * discarded.
     */
    public void release() {
        if (mPluginsStateCallback != null) {
            mPluginsStateCallback = null;
        }

        if (mUSBMonitor != null) {
            mUSBMonitor.removeOnDeviceConnectListener(this);
            mUSBMonitor.unregister();
            mUSBMonitor = null;
        }
    }

    public boolean getUVCCameraConnect() {
        if (mUSBMonitor != null) {
            return mUSBMonitor.getUsbCameraConnect();
        }
        return false;
    }

    public boolean isUVCInUsed() {
        return mIsUVCInUsed && mUSBMonitor != null && mUSBMonitor.getUsbCameraConnect();
    }

    @Override
    public void onAttach(UsbDevice device) {
        Log.d(TAG, "onAttach..." + "name: " + device.getDeviceName() + ", deviceId: "
                + device.getDeviceId() + ", class: " + device.getDeviceClass()
                + ", subClass: " + device.getDeviceSubclass());
        Log.d(TAG, "onAttach...: " + device.toString());
    }

    @Override
    public void onDettach(UsbDevice device) {
        Log.d(TAG, "onDettach...");
        if (!mIsRegister) {
            Log.d(TAG, "uvc onDettach return.");
            return;
        }
        mIsUVCInUsed = false;
        if (mPluginsStateCallback != null) {
            mPluginsStateCallback.changeUeCapacity((byte) 0);

            mPluginsStateCallback.changeVM220Logout(true);
            mPluginsStateCallback.changeVM220Connect(false);

            mPluginsStateCallback.handleVideoCall();

            mPluginsStateCallback.setCameraId(0);
            mPluginsStateCallback.removeExternalCameraId(7);
            mPluginsStateCallback.setUVCCameraManager(null);
        }
    }

    @Override
    public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock) {
        Log.d(TAG, "onConnect...");
        if (!mIsRegister) {
            Log.d(TAG, "uvc onConnect return.");
            return;
        }
        mIsUVCInUsed = true;
        if (mPluginsStateCallback != null) {
            mPluginsStateCallback.changeUeCapacity((byte) 7);

            mPluginsStateCallback.changeVM220Logout(true);
            mPluginsStateCallback.changeVM220Connect(true);

            mPluginsStateCallback.handleVideoCall();

            mPluginsStateCallback.setCameraId(7);
            mPluginsStateCallback.addExternalCameraId(7);

            mPluginsStateCallback.setUVCCameraManager(this);
        }
    }

    /**
     * The remaining listener events are accepted and ignored.
     */
    @Override
    public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {

    }

    @Override
    public void onCancel(UsbDevice device) {

    }

    @Override
    public void onStartPreview() {

    }

    @Override
    public void onStopPreview() {

    }

    @Override
    public void onFirstReceiver() {

    }


    public boolean isRegister() {
        return mIsRegister;
    }

    /**
     * Only changes the flag checked by later calls. It does not register or unregister the
     * monitor.
     */
    public void setIsRegister(boolean isRegister) {
        mIsRegister = isRegister;
    }
}
