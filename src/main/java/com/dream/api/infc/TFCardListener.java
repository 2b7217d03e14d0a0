/*
 * Receives the reply bytes after TFCardManager.sendDatatoTFCard sends data to the card.
 */
package com.dream.api.infc;

public interface TFCardListener {
    void SendDatatoTFCard_Reply(byte[] userData);
}
