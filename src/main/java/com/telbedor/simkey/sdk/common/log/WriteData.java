/*
 * Sink for log records; SpeedyLog ignores the returned flag.
 */
package com.telbedor.simkey.sdk.common.log;

/**
 * Receives each formatted log record; true means it was handled.
 */
public interface WriteData {
    boolean writeData(String tag, String message, byte[] data);
}
