/*
 * One callback that reports a move from oldMode to newMode for an operation id and a call id.
 */
package com.dream.calljar.listener;

public interface IUiModeListener {
    void onUiModeChange(String operationId, String callId, int oldMode, int newMode);
}
