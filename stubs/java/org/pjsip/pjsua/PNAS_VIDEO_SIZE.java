/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Video sizes.
 */
package org.pjsip.pjsua;

public enum PNAS_VIDEO_SIZE {
    PNAS_VIDEO_SIZE_176_144(0),
    PNAS_VIDEO_SIZE_320_240(1),
    PNAS_VIDEO_SIZE_352_288(2),
    PNAS_VIDEO_SIZE_640_480(3),
    PNAS_VIDEO_SIZE_704_576(4),
    PNAS_VIDEO_SIZE_720_576(5),
    PNAS_VIDEO_SIZE_800_600(6),
    PNAS_VIDEO_SIZE_1024_768(7),
    PNAS_VIDEO_SIZE_1280_720(8),
    PNAS_VIDEO_SIZE_1920_1080(9),
    PNAS_VIDEO_SIZE_2560_1440(10),
    PNAS_VIDEO_SIZE_3840_2160(11);

    private final int swigValue;

    PNAS_VIDEO_SIZE(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_VIDEO_SIZE swigToEnum(int swigValue) {
        for (PNAS_VIDEO_SIZE v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_VIDEO_SIZE.class + " with value " + swigValue);
    }
}
