/*
 * Callback for Logan's step reports; each call carries a command name and its status code.
 */
package com.telbedor.simkey.app_logan;

/**
 * Reports the state of Logan's internal steps: the step (cmd) and its code.
 */
public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
