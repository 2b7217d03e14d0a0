/*
 * Delivers a transport's results and status changes to a ResultListener. When a looper is
 * available, they are posted as Handler messages so the listener runs on that looper's thread.
 * Otherwise the listener is called directly on the caller's thread.
 */
package app.net.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler implements Handler.Callback {

    static final int DISPATCH_RESULT = 0;
    static final int DISPATCH_STATUS = 1;

    public ResultListener listener;
    public Handler handler;

    public CallbackHandler(Looper looper, ResultListener listener) {
        // A null looper falls back to the calling thread's looper. On a thread without one,
        // handler stays null and every post calls the listener synchronously.
        if(null == looper) {
            looper = Looper.myLooper();
        }

        if(null != looper) {
            handler = new Handler(looper, this);
        }

        this.listener = listener;
    }

    public void postResult(Object data) {
        if(null != handler) {
            Message message = new Message();
            message.what = DISPATCH_RESULT;
            message.obj = data;
            handler.sendMessage(message);
        } else if (null != listener) {
            listener.onResult(data);
        }
    }

    public void postStatus(int type, int status, Object data) {
        if(null != handler) {
            Message message = new Message();
            message.what = DISPATCH_STATUS;
            // Status goes in arg1 and type in arg2; handleMessage swaps them back into onStatus's
            // argument order.
            message.arg1 = status;
            message.arg2 = type;
            message.obj = data;
            handler.sendMessage(message);
        } else if (null != listener) {
            listener.onStatus(type, status, data);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the listener is cleared are dropped.
        if(null == listener) {
            return false;
        }

        switch (msg.what) {
            case DISPATCH_STATUS:
                listener.onStatus(msg.arg2, msg.arg1, msg.obj);
                break;
            case DISPATCH_RESULT:
                listener.onResult(msg.obj);
                break;
            default:
                break;
        }
        return false;
    }
}
