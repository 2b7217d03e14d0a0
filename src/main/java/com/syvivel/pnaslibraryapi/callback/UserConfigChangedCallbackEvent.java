package com.syvivel.pnaslibraryapi.callback;

/**
 * 用户配置有变化
 */
public class UserConfigChangedCallbackEvent {
}
