/*
 * Unchecked exception carrying a numeric code next to its message; the code is final and read
 * through getCode.
 */
package com.telbedor.simkey.sdk.exception;

/**
 * A request to the SIM key SDK was refused or timed out; code and message come from SimState.
 */
public class RequestTimeException extends RuntimeException {
    private final int code;

    public RequestTimeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
