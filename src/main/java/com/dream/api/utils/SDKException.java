/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package com.dream.api.utils;

/**
 * Thrown when the SDK is used before SDKManager.init or on a device or mode it does not support.
 */
public class SDKException extends RuntimeException {
    public SDKException(String message) {
        super(message);
    }
}
