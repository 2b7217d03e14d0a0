/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). AMR payload modes.
 */
package org.pjsip.pjsua;

public enum PNAS_AUDIO_CODEC_AMR_MODE {
    PNAS_AUDIO_CODEC_AMR_ALIGN(0),
    PNAS_AUDIO_CODEC_AMR_BANDWIDTH(1);

    private final int swigValue;

    PNAS_AUDIO_CODEC_AMR_MODE(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_AUDIO_CODEC_AMR_MODE swigToEnum(int swigValue) {
        for (PNAS_AUDIO_CODEC_AMR_MODE v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_AUDIO_CODEC_AMR_MODE.class + " with value " + swigValue);
    }
}
