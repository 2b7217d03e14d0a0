/*
 * Receives the outcome of one fingerprint check, given as the codes above, from FingerprintTool.
 */
package com.telbedor.simkey.sdk.inf;

/**
 * Outcome of a fingerprint check: code 0 success, 1 not recognised, 2 help, 3 error, 4 cancel,
 * 5 enrolled fingerprints changed; checkType is the platform's help or error id, or -1.
 */
public interface FingerprintCallback {
    void onFingerCheckCallback(int code, int checkType, String message);
}
