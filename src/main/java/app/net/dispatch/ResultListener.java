package app.net.dispatch;

/**
 * Receives what a transport client posts through CallbackHandler: each message read from the
 * server, and each change of the connection's status.
 */
public interface ResultListener {
    void onResult(Object obj);

    void onStatus(int type, int status, Object data);
}
