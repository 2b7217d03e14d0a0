/*
 * Callbacks reporting an IDmrCCall status change, split into digital, analog normal and analog
 * emergency calls.
 */
package com.dream.calljar.listener;

import com.dream.calljar.bean.IDmrCCall;

public interface IDmrCListener {
    void onDigitalCallStatusChanged(IDmrCCall call);

    void onAnalogNormalCallStatusChanged(IDmrCCall call);

    void onAnalogEmergencyCallStatusChanged(IDmrCCall call);
}
