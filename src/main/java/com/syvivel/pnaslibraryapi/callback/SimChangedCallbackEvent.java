package com.syvivel.pnaslibraryapi.callback;

/**
 * SIM卡有变化
 */
public class SimChangedCallbackEvent {
}
