/*
 * Builds a small machine on the shared state-machine looper, a root state with two children, and
 * checks from a recorded log how it dispatches messages. Root moves to A on code 1 or to B on code
 * 2, and handles 0. Each child handles its own code and 9, which re-enters it, and passes the rest
 * up. The log is synchronized because the states write to it on the machine's thread while the
 * test reads it.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules the registration, floor and call machines rest on, on the shared state-machine
 * thread: a root state with children, messages coded by the target state, unhandled codes going to
 * the parent, transitions taking effect after the message.
 */
@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private class Machine extends StateMachine {
        /**
         * Opened by onQuitting so the test can wait for quitting to finish.
         */
        final CountDownLatch quit = new CountDownLatch(1);
        final Root root = new Root();
        final Child a = new Child("A", 1);
        final Child b = new Child("B", 2);

        Machine() {
            // Runs on the same handler thread the PNAS machines use.
            super("test", PnasStateMachineHandlerThread.getInstance().getHandlerThread().getLooper());
            addState(root, null);
            addState(a, root);
            addState(b, root);
            // States are added and the initial state set before start().
            setInitialState(root);
            start();
        }

        @Override
        public void onQuitting() {
            log.add("quit");
            quit.countDown();
        }

        class Root extends State {
            @Override public void enter() { log.add("enter root"); }
            @Override public void exit() { log.add("exit root"); }
            @Override public boolean processMessage(Message msg) {
                log.add("root " + msg.what + " " + msg.obj);
                if (msg.what == 1) { transitionTo(a); return true; }
                if (msg.what == 2) { transitionTo(b); return true; }
                // Code 0 is handled without a transition; any other code returns false, and root
                // has no parent to take it.
                return msg.what == 0;
            }
        }

        class Child extends State {
            final String name;
            final int own;
            Child(String name, int own) { this.name = name; this.own = own; }
            @Override public void enter() { log.add("enter " + name); }
            @Override public void exit() { log.add("exit " + name); }
            @Override public boolean processMessage(Message msg) {
                if (msg.what == own) { log.add(name + " keeps " + msg.obj); return true; }
                // transitionTo(this) exits and re-enters the child even though it is already
                // current.
                if (msg.what == 9) { transitionTo(this); return true; }
                return false;
            }
        }
    }

    /**
     * Polls every 10 ms, up to about 2 s, until the log holds the given number of entries. It
     * never fails itself, so the asserts that follow show what was missing.
     */
    private void waitFor(Machine m, int entries) throws InterruptedException {
        for (int i = 0; i < 200 && log.size() < entries; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void childHandlesOwnCodeParentTheRestAndTransitionsRunAfterTheMessage() throws Exception {
        Machine m = new Machine();
        m.sendMessage(1, "x");   // root moves to A
        m.sendMessage(1, "y");   // A keeps its own code
        m.sendMessage(2, "z");   // A passes it up, root moves to B
        m.sendMessage(9);        // B re-enters itself
        m.sendMessage(7);        // nobody handles it
        waitFor(m, 11);
        // "enter A" comes after "root 1 x", so the transition took effect only after root finished
        // the message. Code 2 in state A is logged by root because A passed it up.
        assertEquals(List.of(
                "enter root",
                "root 1 x", "enter A",
                "A keeps y",
                "root 2 z", "exit A", "enter B",
                "exit B", "enter B",
                "root 7 null"), log.subList(0, 10));
        // Both children report the name Child, so identity against m.b is what tells them apart.
        assertEquals("Child", m.getCurrentState().getName());
        assertTrue(m.getCurrentState() == m.b);

        // Quitting exits B, then root, then calls onQuitting, and leaves no current state.
        m.quitNow();
        assertTrue(m.quit.await(2, TimeUnit.SECONDS));
        assertEquals(List.of("exit B", "exit root", "quit"), log.subList(10, 13));
        assertNull(m.getCurrentState());
        // A message sent after quitting is not handled, so the log stays at 13 entries.
        m.sendMessage(1, "late");
        Thread.sleep(50);
        assertEquals(13, log.size());
    }
}
