/*
 * Base for states, with no-op enter and exit and a processMessage that declines every message, so
 * subclasses override only what they need.
 */
package com.syvivel.pnas.statemachine;

import android.os.Message;

/**
 * One state of a {@link StateMachine}. enter and exit run when the machine moves into or out of
 * the state; processMessage returns true when it handled the message, false to hand it to the
 * parent state.
 */
public class State {

    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }

    /**
     * The simple class name, which the machines compare to tell their states apart.
     */
    public String getName() {
        // For a nested class Outer$Idle this yields Idle; a top-level class has no '$', so index
        // is -1 and the whole qualified name is returned.
        String name = getClass().getName();
        int index = name.lastIndexOf('$');
        return name.substring(index + 1);
    }
}
