/*
 * Sends bytes to the TF card; the replies arrive at listeners registered here.
 */
package com.dream.api.infc;

public interface TFCardManager {
    void sendDatatoTFCard(byte[] data);

    void registerListener(TFCardListener listener);

    void unregisterListener(TFCardListener listener);
}
