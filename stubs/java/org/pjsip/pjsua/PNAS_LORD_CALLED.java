/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Caller or callee side of a call.
 */
package org.pjsip.pjsua;

public enum PNAS_LORD_CALLED {
    PNAS_CALLER(0),
    PNAS_CALLEE(1);

    private final int swigValue;

    PNAS_LORD_CALLED(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static PNAS_LORD_CALLED swigToEnum(int swigValue) {
        for (PNAS_LORD_CALLED v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + PNAS_LORD_CALLED.class + " with value " + swigValue);
    }
}
