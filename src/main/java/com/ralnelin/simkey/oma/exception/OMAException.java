/*
 * A checked exception that carries an int code, which getCode returns unchanged.
 */
package com.ralnelin.simkey.oma.exception;

/**
 * An APDU answered with a status word other than the one expected; the code is that status word.
 */
public class OMAException extends Exception {
    private final int code;

    public OMAException(int code) {
        // The message is the code in upper-case hex, so 0x6A82 reads "6A82"; a negative code shows
        // all eight digits.
        super(Integer.toHexString(code).toUpperCase());
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
