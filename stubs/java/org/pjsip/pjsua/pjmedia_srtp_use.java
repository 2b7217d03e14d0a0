/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Whether SRTP is used.
 */
package org.pjsip.pjsua;

public enum pjmedia_srtp_use {
    PJMEDIA_SRTP_DISABLED(0),
    PJMEDIA_SRTP_OPTIONAL(1),
    PJMEDIA_SRTP_MANDATORY(2);

    private final int swigValue;

    pjmedia_srtp_use(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pjmedia_srtp_use swigToEnum(int swigValue) {
        for (pjmedia_srtp_use v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_srtp_use.class + " with value " + swigValue);
    }
}
