/*
 * Unchecked exception with a numeric code beside the message; the code field is public and not
 * final, so callers can read or change it directly.
 */
package com.telbedor.simkey.sdk.exception;

/**
 * A required parameter of an SDK call is missing or malformed; code and message come from SimState.
 */
public class RequiredParamException extends RuntimeException {
    public int code;

    public RequiredParamException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
