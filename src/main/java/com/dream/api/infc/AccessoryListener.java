/*
 * Registered through AccessoryManager.addAccessoryListener; only the transparent data callback
 * must be implemented.
 */
package com.dream.api.infc;

import com.dream.api.bean.CInt4PracelBean;

/**
 * Accessory events from the device. The type and state reports are default methods, so a listener
 * that only takes the accessory's data (AccListenner) need not implement them.
 */
public interface AccessoryListener {
    default void getCurrentAccTypeAck(int accType, CInt4PracelBean para) {
    }

    default void unsolAccState(CInt4PracelBean para) {
    }

    /**
     * Carries the accessory's raw bytes with their type and length, the same shape
     * AccessoryManager.accTransparentDataWithAP sends.
     */
    void HRCPP_NB_ACC_TransparentDataWithAP(int accType, int dataLen, byte[] data);
}
