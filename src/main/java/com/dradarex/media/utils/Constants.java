/*
 * Copies values from the pjsua native library into static int constants, each read once through a
 * pjsuaJNI getter when the class is initialized. The native library therefore has to be loaded
 * before Constants is first used, or initializing the class fails.
 */
package com.dradarex.media.utils;

import org.pjsip.pjsua.pjsuaJNI;

public class Constants {
    /**
     * SUCCESS, TRUE and FALSE give pjsua's own status and boolean codes.
     */
    public static final int SUCCESS = pjsuaJNI.PJ_SUCCESS_get();
    public static final int TRUE = pjsuaJNI.PJ_TRUE_get();
    public static final int FALSE = pjsuaJNI.PJ_FALSE_get();

    public static final int DISABLED_FOR_TICKET_1185 = pjsuaJNI.DISABLED_FOR_TICKET_1185_get();

    public static final int DEFAULT_SRTP_SECURE_SIGNALING  = pjsuaJNI.PJSUA_DEFAULT_SRTP_SECURE_SIGNALING_get();

    public static final int ACQUIRE_CALL_TIMEOUT = pjsuaJNI.PJSUA_ACQUIRE_CALL_TIMEOUT_get();
    public static final int VID_REQ_KEYFRAME_INTERVAL = pjsuaJNI.PJSUA_VID_REQ_KEYFRAME_INTERVAL_get();

    public static final int MAX_CALLS = pjsuaJNI.PJSUA_MAX_CALLS_get();
    public static final int MEDIA_HAS_PJMEDIA = pjsuaJNI.PJSUA_MEDIA_HAS_PJMEDIA_get();
    public static final int MAX_CONF_PORTS = pjsuaJNI.PJSUA_MAX_CONF_PORTS_get();
    public static final int DEFAULT_AUDIO_FRAME_PTIME = pjsuaJNI.PJSUA_DEFAULT_AUDIO_FRAME_PTIME_get();
    public static final int DEFAULT_ILBC_MODE = pjsuaJNI.PJSUA_DEFAULT_ILBC_MODE_get();

    public static final int MAX_RECORDERS = pjsuaJNI.PJSUA_MAX_RECORDERS_get();

}
