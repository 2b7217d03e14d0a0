/*
 * Shows a message centred on screen in a custom toast layout. The view is inflated on the caller's
 * thread, and the show step always runs on the main looper through a handler. One static Toast is
 * created on first use and reused afterwards, with its duration, gravity and view replaced on each
 * call under a lock. The int overloads resolve a string resource, and the two-argument overloads
 * use the application context and default to a short duration.
 */
package com.dradarex.media.modules.uvc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradarex.media.R;

public class ToastUtils {

    /**
     * Bound to the main looper, so every Toast call runs there.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first message and reused for every later one.
     */
    private static Toast toast = null;
    private static final Object synObj = new Object();

    public static void showMessage(final Context act, final String msg) {
        if (act != null) {
            // Passing the application context keeps the static toast from referencing the caller's
            // activity.
            showMessage(act.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showMessage(final Context act, final int msg) {
        if (act != null) {
            showMessage(act.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showMessage(final Context context, final String msg, final int len) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null root means the view gets no parent layout params.
        final ViewGroup toastView = (ViewGroup)inflater.inflate(R.layout.toast_layout, null, false);
        TextView textView = (TextView)toastView.findViewById(R.id.message_text);
        textView.setText(msg);

        // The extra thread only posts to the handler, so the show still happens on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            try {
                                if (toast != null) {
                                    toast.setDuration(len);
                                } else {
                                    // The text given to makeText is not shown, because setView
                                    // below replaces it with the custom view.
                                    toast = Toast.makeText(context, msg, len);
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setView(toastView);
                                toast.show();
                            } catch (Exception e) {
                                // The exception is only re-stamped and then dropped.
                                e.fillInStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public static void showMessage(final Context context, final int msg, final int len) {
        // Unlike the two-argument overloads, this one does not check for a null context.
        showMessage(context, context.getResources().getText(msg).toString(), len);
    }
}
