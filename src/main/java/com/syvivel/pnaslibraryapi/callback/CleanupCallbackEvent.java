package com.syvivel.pnaslibraryapi.callback;

/**
 * 清理完数据通知界面
 */
public class CleanupCallbackEvent {
}
