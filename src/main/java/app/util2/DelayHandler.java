/*
 * Runs Runnables after a delay on one shared static Handler, keyed by an event id so that posting
 * the same id again replaces the pending run.
 */
package app.util2;

import android.os.Handler;
import android.os.Message;

/**
 * 用于统一处理延迟事件。
 */
public class DelayHandler {
    static public Handler handler;

    static public void initHandler(){
        //创建后绑定当前线程的Looper，handler的消息将在该线程上执行
        handler = new Handler();
    }

    static public void postDelayed(int ev, Runnable r, long milSec){
        // Without a handler the runnable runs at once on the caller's thread. With a handler, a
        // null runnable or a delay of zero or less returns without running anything.
        if(r==null || milSec<=0 || handler==null){
            if(handler==null && r!=null){
                LogUtil2.error("DelayOpr", "DelayOpr is not init!");
                r.run();
            }
            return;
        }
        // Clearing messages that carry this id first means only the newest post for an id stays
        // queued.
        handler.removeMessages(ev);
        Message m = Message.obtain(handler, r);//传入的r不为null，必须传入
        m.what = ev;
        handler.sendMessageDelayed(m, milSec);
    }

    static public void cancelPending(int ev){
        if(handler!=null){
            handler.removeMessages(ev);
        }
    }
}
