/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Media direction; CAPTURE is an alias of ENCODING, PLAYBACK and RENDER of DECODING.
 */
package org.pjsip.pjsua;

public enum pjmedia_dir {
    PJMEDIA_DIR_NONE(0),
    PJMEDIA_DIR_ENCODING(1),
    PJMEDIA_DIR_CAPTURE(1),
    PJMEDIA_DIR_DECODING(2),
    PJMEDIA_DIR_PLAYBACK(2),
    PJMEDIA_DIR_RENDER(2),
    PJMEDIA_DIR_ENCODING_DECODING(3),
    PJMEDIA_DIR_CAPTURE_PLAYBACK(3),
    PJMEDIA_DIR_CAPTURE_RENDER(3);

    private final int swigValue;

    pjmedia_dir(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pjmedia_dir swigToEnum(int swigValue) {
        for (pjmedia_dir v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_dir.class + " with value " + swigValue);
    }
}
