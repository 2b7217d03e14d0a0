/*
 * Event pairing an integer cause with a success flag; the fields are declared below the
 * constructor but are ordinary public fields.
 */
package com.syvivel.pnaslibraryapi.callback;

public class UeChangePasswordCallBackEvent {

    public UeChangePasswordCallBackEvent(int cause, boolean success) {
        this.cause = cause;
        this.success = success;
    }

    public int cause;
    public boolean success;

    public int getCause() {
        return cause;
    }

    public boolean isSuccess() {
        return success;
    }
}
