/*
 * Shows toast messages from any thread and keeps at most one on screen. showToast calls show
 * directly on the main thread and otherwise posts it to a handler bound to the main looper. show
 * drops empty messages, cancels the toast held in the shared static field, and then shows the new
 * one.
 */
package com.telbedor.simkey.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private static void show(Context context, String msg, int dur) {
        if (EmptyUtil.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, dur);
        toast.show();
    }

    public static void showToast(Context mContext, String msg) {
        // Duration 0 is Toast.LENGTH_SHORT.
        showToast(mContext, msg, 0);
    }

    public static void showToast(final Context mContext, final String msg, final int dur) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(mContext, msg, dur);
        } else {
            mHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ToastUtils.show(mContext, msg, dur);
                }
            });
        }
    }
}
