/*
 * Integer camera ids that setCameraId accepts and Camera1Manager passes to Camera.open.
 */
package com.dradarex.media.modules.camera;

public class CameraId {

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_EXT_VM220 = 7;
    public static final int CAMERA_EXT_VM680 = 10;
}
