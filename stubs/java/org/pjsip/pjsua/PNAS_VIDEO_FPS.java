/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Video frame rates.
 */
package org.pjsip.pjsua;

public enum PNAS_VIDEO_FPS {
    PNAS_VIDEO_FPS_15(15),
    PNAS_VIDEO_FPS_20(20),
    PNAS_VIDEO_FPS_25(25),
    PNAS_VIDEO_FPS_30(30);

    private final int swigValue;

    PNAS_VIDEO_FPS(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_VIDEO_FPS swigToEnum(int swigValue) {
        for (PNAS_VIDEO_FPS v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_VIDEO_FPS.class + " with value " + swigValue);
    }
}
