/*
 * Opens camera "0" through Camera2Manager on Robolectric's camera service, first without and then
 * with the camera permission. It checks the state machine: OPENED after a successful open, a
 * refused second open, CLOSED after a disconnect, and a clean reopen. waitForState polls because
 * the disconnect is handled asynchronously.
 */
package com.dradarex.media.modules.camera.camera2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.modules.BasePluginCameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Camera 2 capture on Robolectric's camera service. */
@RunWith(RobolectricTestRunner.class)
public class Camera2ManagerTest {

    /**
     * Polls every 10 ms for up to 300 rounds, about 3 seconds, and then asserts, so a state that
     * never arrives fails the test instead of hanging it.
     */
    private static void waitForState(Camera2Manager manager, int state) throws InterruptedException {
        for (int i = 0; i < 300 && manager.getCurState() != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, manager.getCurState());
    }

    @Test
    public void opensTheBackCameraWithItsSensorOrientationAndReopensAfterADisconnect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", chars);
        MediaEngineApiUtil.getInStance().init(context, 90);

        Camera2Manager manager = new Camera2Manager();
        manager.setCameraId(0);
        // Without the camera permission the open fails with -1; closeCamera afterwards leaves the
        // manager ready for the next try.
        assertEquals(-1, manager.openCamera(640, 480));
        manager.closeCamera();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, manager.openCamera(640, 480));
        assertEquals(BasePluginCameraManager.OPENED, manager.getCurState());
        // getOritation returns the sensor orientation set above, 270.
        assertEquals(270, manager.getOritation());
        // A second open while the camera is already open is refused.
        assertEquals(-1, manager.openCamera(640, 480));

        shadowOf(cameras).triggerDisconnect();
        // The disconnect moves the manager to CLOSED on another thread, so the reopen must wait
        // for that state first.
        waitForState(manager, BasePluginCameraManager.CLOSED);
        assertEquals(0, manager.openCamera(640, 480));
        manager.closeCamera();
        assertEquals(BasePluginCameraManager.CLOSED, manager.getCurState());
    }
}
