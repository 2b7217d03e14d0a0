/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Audio codecs.
 */
package org.pjsip.pjsua;

public enum PNAS_AUDIO_CODEC_NAME {
    PNAS_AUDIO_CODEC_AMR(0),
    PNAS_AUDIO_CODEC_AMR_WB(1),
    PNAS_AUDIO_CODEC_NVOC(2),
    PNAS_AUDIO_CODEC_AMBE(3),
    PNAS_AUDIO_CODEC_EVS(4);

    private final int swigValue;

    PNAS_AUDIO_CODEC_NAME(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_AUDIO_CODEC_NAME swigToEnum(int swigValue) {
        for (PNAS_AUDIO_CODEC_NAME v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_AUDIO_CODEC_NAME.class + " with value " + swigValue);
    }
}
