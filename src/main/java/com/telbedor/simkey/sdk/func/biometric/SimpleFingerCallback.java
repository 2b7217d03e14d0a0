/*
 * Receives the events of one FingerManager prompt. Every method is empty, so subclasses override
 * only the events they need.
 */
package com.telbedor.simkey.sdk.func.biometric;

/**
 * Events of one fingerprint prompt; override those needed.
 */
public abstract class SimpleFingerCallback {
    public void onSucceed() {
    }

    public void onFailed() {
    }

    public void onHelp(int helpId, String helpMsg) {
    }

    public void onError(int errorId, String error) {
    }

    /**
     * Fired for the negative button and for the platform's cancel errors.
     */
    public void onCancel() {
    }

    /** The enrolled fingerprints changed since they were last recorded. */
    public void onChange() {
    }
}
