/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Call types the engine sets its media up for.
 */
package org.pjsip.pjsua;

public enum pnas_pjsua_call_type_e {
    PNAS_CALL_TYPE_FULL_DUPLEX_VOICE_SINGLE_CALL(0),
    PNAS_CALL_TYPE_HALF_DUPLEX_SINGLE_VOICE_CALL(1),
    PNAS_CALL_TYPE_VOICE_GROUP_CALL(2),
    PNAS_CALL_TYPE_VOICE_BROADCAST(3),
    PNAS_CALL_TYPE_ENV_LISTENING_CALL(4),
    PNAS_CALL_TYPE_VIDEO_PUSH_CALL(5),
    PNAS_CALL_TYPE_VIDEO_UP_PULL_CALL(6),
    PNAS_CALL_TYPE_VIDEO_GROUP_PUSH_CALL(7),
    PNAS_CALL_TYPE_VIDEO_DOWN_PULL_CALL(8),
    PNAS_CALL_TYPE_VIDEO_BACK_TRANSFER_CALL(9),
    PNAS_CALL_TYPE_ENV_WATCHING_CALL(10),
    PNAS_CALL_TYPE_VOICE_VIDEO_BROADCAST(11),
    PNAS_CALL_TYPE_VIDEO_BROADCAST(12),
    PNAS_CALL_TYPE_SAME_VOICE_VIDEO_SOURCE_GROUP_CALL(13),
    PNAS_CALL_TYPE_DIFFERENT_VOICE_VIDEO_SOURCE_GROUP_CALL(14),
    PNAS_CALL_TYPE_FULL_DUPLEX_VOICE_VIDEO_SINGLE_CALL(15);

    private final int swigValue;

    pnas_pjsua_call_type_e(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pnas_pjsua_call_type_e swigToEnum(int swigValue) {
        for (pnas_pjsua_call_type_e v : values()) {
            if (v.swigValue == swigValue) {
                return v;
            }
        }
        throw new IllegalArgumentException("No enum " + pnas_pjsua_call_type_e.class + " with value " + swigValue);
    }
}
