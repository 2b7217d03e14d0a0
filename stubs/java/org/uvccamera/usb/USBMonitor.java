/*
 * Stand-in for the UVC camera library (org.uvccamera.usb, native USB video code that is not
 * available here). USBMonitor finds video-class devices through Android's UsbManager and reports attach,
 * connect and detach to its listeners (from UsbManager's broadcasts once registered). The camera
 * itself is native: capture keeps the size and the frame callback, and no frames arrive here.
 */
package org.uvccamera.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class USBMonitor {
    private final Context mContext;
    private final UsbManager mUsbManager;
    private final List<OnDeviceConnectListener> mListeners = new ArrayList<>();
    private UsbDevice mCamera;
    private boolean mRegistered;
    private boolean mLocked;
    private boolean mConnected;
    private boolean mCapturing;
    private int mWidth;
    private int mHeight;
    private IFrameCallback mFrameCallback;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !isVideoDevice(device)) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                attach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                detach(device);
            }
        }
    };

    public USBMonitor(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }

    public static boolean isVideoDevice(UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface itf = device.getInterface(i);
            if (itf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    public synchronized void register() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mRegistered = true;
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    public synchronized void addOnDeviceConnectListener(OnDeviceConnectListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeOnDeviceConnectListener(OnDeviceConnectListener listener) {
        mListeners.remove(listener);
    }

    /** Reports an attached video device (with permission) to the listener: attach, then connect. */
    public void initCheckUVCState(OnDeviceConnectListener listener) {
        if (mUsbManager == null || listener == null) {
            return;
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (isVideoDevice(device) && mUsbManager.hasPermission(device)) {
                synchronized (this) {
                    mCamera = device;
                }
                listener.onAttach(device);
                listener.onConnect(device, new UsbControlBlock(device));
                return;
            }
        }
    }

    private void attach(UsbDevice device) {
        List<OnDeviceConnectListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
            if (mUsbManager != null && mUsbManager.hasPermission(device)) {
                mCamera = device;
            }
        }
        for (OnDeviceConnectListener l : listeners) {
            l.onAttach(device);
            if (mCamera == device) {
                l.onConnect(device, new UsbControlBlock(device));
            }
        }
    }

    private void detach(UsbDevice device) {
        List<OnDeviceConnectListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
            if (mCamera != null && mCamera.getDeviceName().equals(device.getDeviceName())) {
                mCamera = null;
                mConnected = false;
                mCapturing = false;
            }
        }
        for (OnDeviceConnectListener l : listeners) {
            l.onDisconnect(device, new UsbControlBlock(device));
            l.onDettach(device);
        }
    }

    public synchronized boolean getUsbCameraConnect() {
        return mCamera != null;
    }

    public synchronized void setLock(boolean lock) {
        mLocked = lock;
    }

    public synchronized boolean isLocked() {
        return mLocked;
    }

    public synchronized void connectCamera() {
        mConnected = mCamera != null;
    }

    public synchronized void setIFrameCallback(IFrameCallback callback) {
        mFrameCallback = callback;
    }

    public synchronized IFrameCallback getIFrameCallback() {
        return mFrameCallback;
    }

    /**
     * The format argument is ignored. Capture counts as running only if connectCamera saw a
     * camera. No native stream is started, so the stored frame callback is never called here.
     */
    public synchronized void startCapture(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mCapturing = mConnected;
    }

    public synchronized boolean isCapturing() {
        return mCapturing;
    }

    public synchronized void stopCapture() {
        mCapturing = false;
    }

    public synchronized void releaseCamera() {
        mCapturing = false;
        mConnected = false;
        mFrameCallback = null;
    }

    public synchronized int getWidth() {
        return mWidth;
    }

    public synchronized int getHeight() {
        return mHeight;
    }
}
