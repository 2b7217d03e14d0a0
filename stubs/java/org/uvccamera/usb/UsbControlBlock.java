/*
 * Stand-in for the UVC camera library (org.uvccamera.usb, native USB video code that is not
 * available here). The opened device a connect event hands over.
 */
package org.uvccamera.usb;

import android.hardware.usb.UsbDevice;

/**
 * Only keeps the device it is given; nothing here opens or claims it.
 */
public class UsbControlBlock {
    private final UsbDevice mDevice;

    public UsbControlBlock(UsbDevice device) {
        mDevice = device;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }
}
