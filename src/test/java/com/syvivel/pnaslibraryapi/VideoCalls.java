/*
 * Helpers shared by the video call tests. One registers a back camera with Robolectric's
 * CameraManager before a call connects. The other scans PnasCallUtil's active calls for the first
 * one that is a video call.
 */
package com.syvivel.pnaslibraryapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.syvivel.api.ZenlavioCallSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** What the video call tests share: the device's camera, and the video call in progress. */
final class VideoCalls {

    private VideoCalls() {
    }

    /** The device's back camera (without one, opening the camera throws when the call connects). */
    static void giveTheDeviceABackCamera() {
        // Builds empty characteristics, sets only the sensor orientation (90) and the lens facing
        // (back), and registers the camera under id "0".
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", back);
    }

    /** The video call in progress, or null. */
    static ZenlavioCallSession videoCall() {
        // Returns the first video call in list order. With no active calls, or none with video,
        // the loop ends and the method returns null.
        for (ZenlavioCallSession call : PnasCallUtil.getInstance().getActiveCallsInProgress()) {
            if (call.isVideoCall()) {
                return call;
            }
        }
        return null;
    }
}
