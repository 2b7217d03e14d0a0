/*
 * All state work runs in dispatch on the handler's looper thread, so enter, exit, processMessage
 * and transitions never overlap. The parents map holds the tree that addState builds, activeStates
 * holds the chain from the root to currentState, and destState holds the single pending target
 * that performTransition consumes. Start and quit travel as ordinary messages, which keeps them
 * ordered with user messages.
 */
package com.syvivel.pnas.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical state machine run on one looper. States are added with their parent before
 * start(); a message goes to the current state and, while a state returns false, on to its
 * parent. A transitionTo made while a message is processed takes effect after it: the states
 * below the common ancestor are exited from the bottom up, then the states down to the target are
 * entered (a transition to the current state exits and enters it again). quit() ends the machine
 * after the queued messages, quitNow() before them; both exit all states and call onQuitting.
 */
public class StateMachine {

    /**
     * User messages with what -1 or -2 would be taken as init or quit.
     */
    private static final int SM_INIT = -1;
    private static final int SM_QUIT = -2;

    private final String name;
    private final Handler handler;
    private final Map<State, State> parents = new HashMap<>();
    private State initialState;
    /** Active states, root first. */
    private final List<State> activeStates = new ArrayList<>();
    private volatile State currentState;
    /**
     * Holds only one pending target: a second transitionTo during the same message replaces the
     * first.
     */
    private State destState;
    private volatile boolean quitting;
    /**
     * True only when the machine made its own HandlerThread; quitting then also quits that looper
     * and ends the thread.
     */
    private boolean ownsLooper;

    protected StateMachine(String name) {
        this(name, newLooper(name));
        ownsLooper = true;
    }

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    protected StateMachine(String name, Handler handler) {
        this(name, handler.getLooper());
    }

    private static Looper newLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    public final void addState(State state, State parent) {
        // An unknown parent is first added as a root; adding a state again replaces its parent, so
        // addState(p, root) after addState(c, p) moves p under root.
        if (parent != null && !parents.containsKey(parent)) {
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    public final void setInitialState(State initialState) {
        this.initialState = initialState;
    }

    /**
     * Enters the states from the root down to the initial state, on the machine's looper, before
     * any message sent afterwards.
     */
    public void start() {
        if (initialState == null) {
            throw new IllegalStateException(name + ": no initial state");
        }
        // Sent to the front of the queue, so init also comes before messages sent before start().
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_INIT));
    }

    /**
     * Takes effect once the current message has been processed.
     */
    public final void transitionTo(State state) {
        destState = state;
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * The innermost active state, null before start() has run and after quitting.
     */
    public final State getCurrentState() {
        return currentState;
    }

    public final String getName() {
        return name;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void quit() {
        handler.sendMessage(handler.obtainMessage(SM_QUIT));
    }

    public final void quitNow() {
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_QUIT));
    }

    /**
     * Called on the machine's looper once all states have been exited by quit or quitNow.
     */
    public void onQuitting() {
    }

    /**
     * Called when the machine halts; these machines halt only by quitting.
     */
    public void onHalting() {
    }

    private void dispatch(Message msg) {
        if (quitting) {
            return;
        }
        if (msg.what == SM_INIT) {
            // Init reuses the transition code: with no active states no ancestor is active, so
            // every state from the root down to the initial one is entered.
            destState = initialState;
            performTransition();
            return;
        }
        if (msg.what == SM_QUIT) {
            quitting = true;
            for (int i = activeStates.size() - 1; i >= 0; i--) {
                activeStates.get(i).exit();
            }
            activeStates.clear();
            currentState = null;
            onHalting();
            onQuitting();
            if (ownsLooper) {
                // A looper passed in keeps running for its other handlers.
                handler.getLooper().quit();
            }
            return;
        }
        // a message no active state handles is dropped
        boolean handled = false;
        // Walks from the innermost state outward and stops at the first state that returns true.
        for (int i = activeStates.size() - 1; i >= 0 && !handled; i--) {
            handled = activeStates.get(i).processMessage(msg);
        }
        // Runs whether or not the message was handled, so a state may call transitionTo and still
        // return false.
        performTransition();
    }

    private void performTransition() {
        // Loops because an enter() may itself call transitionTo, which is then carried out
        // straight away.
        while (destState != null && !quitting) {
            State target = destState;
            destState = null;
            List<State> path = new ArrayList<>();
            path.add(target);
            // Example: with active [root, A, A1] and target B under root, path is [B] and the
            // ancestor is root, so keep is 1; A1 and then A exit, B enters, and activeStates
            // becomes [root, B].
            State ancestor = parents.get(target);
            while (ancestor != null && !activeStates.contains(ancestor)) {
                path.add(0, ancestor);
                ancestor = parents.get(ancestor);
            }
            int keep = ancestor == null ? 0 : activeStates.indexOf(ancestor) + 1;
            // A target that is already active is re-entered: for target A with [root, A, A1], keep
            // is 1, so A1 and A exit and A enters again.
            for (int i = activeStates.size() - 1; i >= keep; i--) {
                activeStates.remove(i).exit();
            }
            for (State state : path) {
                activeStates.add(state);
                currentState = state;
                state.enter();
            }
        }
    }
}
