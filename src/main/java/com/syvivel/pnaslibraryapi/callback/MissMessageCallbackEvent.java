/*
 * Deprecated holder of two empty nested marker classes, MissCall and UnReadMsg.
 */
package com.syvivel.pnaslibraryapi.callback;

@Deprecated
public class MissMessageCallbackEvent {

    public static class MissCall {
    }

    public static class UnReadMsg {
    }
}
