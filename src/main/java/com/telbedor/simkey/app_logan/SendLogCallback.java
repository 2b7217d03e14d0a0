/*
 * Callback that receives one finished log upload with its status and raw answer body.
 */
package com.telbedor.simkey.app_logan;

/**
 * Result of a log upload: the HTTP status code (-1 when it could not be sent) and the answer.
 */
public interface SendLogCallback {
    void onLogUpload(int statusCode, byte[] data);
}
