/*
 * Stand-in for the UVC camera library (org.uvccamera.usb, native USB video code that is not
 * available here). Events of the USB video devices that USBMonitor watches.
 */
package org.uvccamera.usb;

import android.hardware.usb.UsbDevice;

public interface OnDeviceConnectListener {
    void onAttach(UsbDevice device);

    void onDettach(UsbDevice device);

    void onConnect(UsbDevice device, UsbControlBlock ctrlBlock);

    void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

    void onCancel(UsbDevice device);

    void onStartPreview();

    void onStopPreview();

    void onFirstReceiver();
}
