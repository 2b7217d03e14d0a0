/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). The stack's compile-time constants, as the native getters
 * would hand them out (the stack's documented defaults).
 */
package org.pjsip.pjsua;

public class pjsuaJNI {
    public static int PJ_SUCCESS_get() {
        return 0;
    }

    public static int PJ_TRUE_get() {
        return 1;
    }

    public static int PJ_FALSE_get() {
        return 0;
    }

    public static int DISABLED_FOR_TICKET_1185_get() {
        return 0;
    }

    public static int PJSUA_DEFAULT_SRTP_SECURE_SIGNALING_get() {
        return 1;
    }

    public static int PJSUA_ACQUIRE_CALL_TIMEOUT_get() {
        return 2000;
    }

    public static int PJSUA_VID_REQ_KEYFRAME_INTERVAL_get() {
        return 3000;
    }

    public static int PJSUA_MAX_CALLS_get() {
        return pjsua.MAX_CALLS;
    }

    public static int PJSUA_MEDIA_HAS_PJMEDIA_get() {
        return 1;
    }

    public static int PJSUA_MAX_CONF_PORTS_get() {
        return 254;
    }

    public static int PJSUA_DEFAULT_AUDIO_FRAME_PTIME_get() {
        return 20;
    }

    public static int PJSUA_DEFAULT_ILBC_MODE_get() {
        return 30;
    }

    public static int PJSUA_MAX_RECORDERS_get() {
        return pjsua.MAX_RECORDERS;
    }
}
