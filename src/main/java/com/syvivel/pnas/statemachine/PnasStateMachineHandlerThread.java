/*
 * Holds one process-wide HandlerThread and a Handler on its looper, both created lazily on first
 * request. getInstance is a double-checked lazy singleton over the volatile instance field. The
 * getters are synchronized, so only one thread and one handler exist at a time. destory quits the
 * looper and clears both fields, so the next getter call creates and starts a new thread.
 */
package com.syvivel.pnas.statemachine;

import android.os.Handler;
import android.os.HandlerThread;

public class PnasStateMachineHandlerThread {
    private volatile HandlerThread handlerThread;
    private volatile Handler handler;
    private static  volatile PnasStateMachineHandlerThread instance = null;

    public static PnasStateMachineHandlerThread getInstance() {
        if (instance == null) {
            synchronized (PnasStateMachineHandlerThread.class){
                if (instance == null) {
                    instance = new PnasStateMachineHandlerThread();
                }
            }
        }
        return instance;
    }

    public synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PnasStateMachineHandlerThread");
            handlerThread.start();
        }
        return handlerThread;
    }

    public synchronized Handler getHandler() {
        // Goes through getHandlerThread(), which also creates and starts the thread if none exists
        // yet.
        if (handler == null ) {
            handler = new Handler(getHandlerThread().getLooper());
        }
        return handler;
    }

    public synchronized void destory() {
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
            handlerThread = null;
            handler = null;
        }
    }  

}
