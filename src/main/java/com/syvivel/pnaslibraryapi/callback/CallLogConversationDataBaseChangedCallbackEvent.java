package com.syvivel.pnaslibraryapi.callback;

/**
 * 通话记录会话列表有变化，通知界面刷新
 */
public class CallLogConversationDataBaseChangedCallbackEvent {
}
