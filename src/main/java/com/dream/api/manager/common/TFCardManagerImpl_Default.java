/*
 * Does-nothing implementation of the TF card manager: sending data has no effect, and listeners
 * are neither stored nor called back, so they never receive replies.
 */
package com.dream.api.manager.common;

import com.dream.api.infc.TFCardListener;
import com.dream.api.infc.TFCardManager;

public class TFCardManagerImpl_Default implements TFCardManager {

    @Override
    public void sendDatatoTFCard(byte[] data) {

    }

    @Override
    public void registerListener(TFCardListener listener) {

    }

    @Override
    public void unregisterListener(TFCardListener listener) {

    }
}
