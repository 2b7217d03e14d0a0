/*
 * Base state machine bound to one call; it holds the latest message and whether it has quit, and
 * subclasses decide how a call is detached.
 */
package com.syvivel.pnas.statemachine;

import app.core.pnas.call.param.PnasCall2;

import android.os.Handler;
import android.os.Looper;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;

public abstract class PnasCallBaseStateMachine extends StateMachine {

    public PnasCall2 call;
    /**
     * Volatile so a value set on one thread is visible to readers on others.
     */
    public volatile TLVMsg object;
    public volatile boolean alreadyQuit = false;

    public PnasCallBaseStateMachine(String name) {
        super(name);
    }

    public PnasCallBaseStateMachine(String name, Looper looper) {
        super(name, looper);
    }

    public PnasCallBaseStateMachine(String name, Handler handler) {
        super(name, handler);
    }

    public void attachCall(PnasCall2 call) {
        this.call = call;
    }

    public abstract void detachCall(PnasCall2 call);

    @Override
    public void onQuitting() {
        super.onQuitting();
        // Set after the base quitting work, so it becomes true only once that work has run.
        alreadyQuit = true;
    }

    public TLVMsg getLatestMsg() {
        return this.object;
    }

    public void setLatestMsg(Object msg) {
        // Any argument that is not a TLVMsg throws ClassCastException; null is stored as is.
        this.object = (TLVMsg) msg;
    }
}
