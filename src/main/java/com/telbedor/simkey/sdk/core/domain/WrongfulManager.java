/*
 * Lazily creates one shared WrongfulManager. Its constructor ignores the context, and
 * toJumpUpLoginPage has an empty body, so calling it has no effect.
 */
package com.telbedor.simkey.sdk.core.domain;

import android.content.Context;

/**
 * Describe:醒目错误管理类
 */
public class WrongfulManager {
    private static volatile WrongfulManager sInstance;//单例实例

    private WrongfulManager(Context mContext) {
    }

    //单例模式（双重检查）
    public static WrongfulManager getInstance(Context mContext) {
        if (sInstance == null) {
            synchronized (WrongfulManager.class) {
                if (sInstance == null) {
                    sInstance = new WrongfulManager(mContext);
                }
            }
        }
        return sInstance;
    }

    public void toJumpUpLoginPage(Context mContext) {

    }
}
