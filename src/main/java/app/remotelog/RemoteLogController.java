/*
 * Each request records the target terminal and the operation on the controller, tells the listener
 * it is waiting, then sends a command text. Every controller that is created registers itself in a
 * static list. RemoteLogResponder.onAnswer walks that list, and each controller whose recorded
 * operation and terminal match takes the answer, stores any level and flags, and tells its
 * listener on the main thread. The shared getInstance object is one such controller, and every
 * controller stays registered until release.
 */
package app.remotelog;

import android.os.Handler;
import android.os.Looper;

import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and sets the log settings of another terminal, and asks it for its logs, by text messages
 * that RemoteLogResponder answers on that terminal. Operations: 0 query, 1 set, 2 fetch logs;
 * states: 0 sent and waiting, 1 answered.
 */
public class RemoteLogController {

    public interface StateListener {
        void onStateChanged(int op, int state);
    }

    /**
     * Length of the flag string both sides exchange; parseFlags rejects any other length.
     */
    public static final int FLAG_COUNT = 9;

    /**
     * 1 asks and waits for answers; 2 sets without any answer.
     */
    public static int encryptMode = 1;

    /**
     * Copy-on-write, so onAnswer can iterate while controllers are added or released on other
     * threads.
     */
    private static final List<RemoteLogController> live = new CopyOnWriteArrayList<>();

    private static RemoteLogController instance;

    private String udn = "";
    private StateListener listener;
    private int logLevel = -1;
    private boolean[] logFlags;
    /**
     * -1 matches no answer. send sets it and only reset clears it, so later answers for the same
     * operation and terminal keep being taken.
     */
    private int operation = -1;

    public RemoteLogController() {
        live.add(this);
    }

    public static synchronized RemoteLogController getInstance() {
        if (instance == null) {
            instance = new RemoteLogController();
        }
        return instance;
    }

    public static void setEncryptMode(int mode) {
        encryptMode = mode;
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        // Null becomes empty, so sameUdn always gets a string from the controller side.
        this.udn = udn == null ? "" : udn;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean[] getLogFlags() {
        return logFlags;
    }

    public void reset() {
        operation = -1;
        logLevel = -1;
        logFlags = null;
    }

    public void release() {
        live.remove(this);
    }

    public void sendQuery(String udn) {
        send(udn, 0, RemoteLogResponder.command(encryptMode, RemoteLogResponder.QUERY));
    }

    public void sendSettings(String udn, int level, boolean[] flags) {
        send(udn, 1, RemoteLogResponder.command(encryptMode, RemoteLogResponder.SET, String.valueOf(level),
                RemoteLogResponder.flagsText(flags)));
    }

    public void sendTransferRequest(String udn) {
        send(udn, 2, RemoteLogResponder.command(encryptMode, RemoteLogResponder.FETCH));
    }

    private void send(String to, int op, String command) {
        setUdn(to);
        // The operation is recorded before the message goes out, so an answer that arrives quickly
        // already finds a match.
        operation = op;
        notifyState(op, 0);
        PnasMessageUtil.getInstance().sendTextMessage(command, to, false);
    }

    private void notifyState(int op, int state) {
        StateListener l = listener;
        if (l != null) {
            l.onStateChanged(op, state);
        }
    }

    /**
     * An answer from the terminal udn: each controller that waits on that terminal takes it.
     * Returns whether one did.
     */
    static boolean onAnswer(String from, int op, int level, boolean[] flags) {
        boolean taken = false;
        for (RemoteLogController controller : live) {
            if (controller.operation == op && sameUdn(controller.udn, from)) {
                if (flags != null) {
                    controller.logLevel = level;
                    controller.logFlags = flags;
                }
                // the screen redraws on the listener's call: hand it on on the main thread
                new Handler(Looper.getMainLooper()).post(() -> controller.notifyState(op, 1));
                taken = true;
            }
        }
        return taken;
    }

    private static boolean sameUdn(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        // Only the part before '@' counts: "1001@host" and "1001" match, while "1001" and
        // "1002@host" do not.
        String shortA = a.contains("@") ? a.substring(0, a.indexOf('@')) : a;
        String shortB = b.contains("@") ? b.substring(0, b.indexOf('@')) : b;
        return shortA.equals(shortB);
    }
}
