/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Video codecs.
 */
package org.pjsip.pjsua;

public enum PNAS_VIDEO_CODEC_NAME {
    PNAS_VIDEO_CODEC_H263(0),
    PNAS_VIDEO_CODEC_H264(1),
    PNAS_VIDEO_CODEC_MPEG4(2),
    PNAS_VIDEO_CODEC_VP8(3),
    PNAS_VIDEO_CODEC_H265(4);

    private final int swigValue;

    PNAS_VIDEO_CODEC_NAME(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_VIDEO_CODEC_NAME swigToEnum(int swigValue) {
        for (PNAS_VIDEO_CODEC_NAME v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_VIDEO_CODEC_NAME.class + " with value " + swigValue);
    }
}
