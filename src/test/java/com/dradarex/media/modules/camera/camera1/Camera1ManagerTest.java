/*
 * Opens a back camera on Robolectric's ShadowCamera through Camera1Manager. It reads the private
 * mCamera by reflection to check the preview state and callback buffers. It then feeds preview
 * frames and checks that only full-size ones reach the frame callback, carrying the camera's
 * orientation. tearDown clears the registered camera info so each test starts with none.
 */
package com.dradarex.media.modules.camera.camera1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.dradarex.media.modules.BasePluginCameraManager;
import com.dradarex.media.modules.camera.CameraId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Camera 1 preview capture on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class Camera1ManagerTest {

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void openedCameraPreviewsAndHandsOnFramesOfTheExpectedSize() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(CameraId.CAMERA_BACK, info);

        List<int[]> frames = new ArrayList<>();
        Camera1Manager manager = new Camera1Manager();
        manager.setCameraId(CameraId.CAMERA_BACK);
        // Records the width, height, length and orientation of each frame handed on.
        manager.setOnFrameCallback((yuv, w, h, length, orientation) -> frames.add(new int[]{w, h, length, orientation}));

        assertEquals(0, manager.openCamera(64, 48));
        assertEquals(BasePluginCameraManager.OPENED, manager.getCurState());
        // mCamera is private, so reflection is the way to reach the Camera the manager opened.
        Field f = Camera1Manager.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(manager);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(64, camera.getParameters().getPreviewSize().width);
        // NV21 size for 64 by 48 is 3072 luma bytes plus 1536 chroma bytes, 4608 in all; each of
        // the three preview buffers has this size.
        int frameSize = 64 * 48 * 3 / 2;
        assertEquals(3, shadowOf(camera).getAddedCallbackBuffers().size());
        assertEquals(frameSize, shadowOf(camera).getAddedCallbackBuffers().get(0).length);

        shadowOf(camera).invokePreviewCallback(new byte[frameSize]);
        // A 10-byte frame does not match the preview size and is not handed on, so only one frame
        // is recorded.
        shadowOf(camera).invokePreviewCallback(new byte[10]);
        assertEquals(1, frames.size());
        assertEquals(64, frames.get(0)[0]);
        assertEquals(frameSize, frames.get(0)[2]);
        // The orientation is the 90 set in the camera info.
        assertEquals(90, frames.get(0)[3]);

        manager.closeCamera();
        assertEquals(BasePluginCameraManager.CLOSED, manager.getCurState());
        assertTrue(shadowOf(camera).isReleased());
    }
}
