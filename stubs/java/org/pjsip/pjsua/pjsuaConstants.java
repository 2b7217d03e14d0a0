/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). WRAPPER_CALLBACK_STRUCT marks a config whose events go to
 * the Callback object given to pjsua.setCallbackObject.
 */
package org.pjsip.pjsua;

public interface pjsuaConstants {
    long WRAPPER_CALLBACK_STRUCT = 1L;
}
