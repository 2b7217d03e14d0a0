/*
 * Passes each Handler message to the registered listeners in the order they were added, stopping
 * at the first that returns true; any Throwable is logged, not rethrown.
 */
package app.messaging;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher extends Handler {
    /**
     * Null until the first addListener call; handleMessage treats null as no listeners.
     */
    public List<MessageListener> listeners;


    @Override
    public void handleMessage(Message msg) {
        try {
            int len = 0;
            if (null != listeners) {
                len = listeners.size();
            }

            for (int i = 0; i < len; i++) {
                // A listener returning true consumes the message, and later listeners are skipped.
                if (listeners.get(i).onMessage(msg))
                    break;
            }
        } catch (Throwable t) {
            Log.d("DistributedHandler", " , handleMessage = " + msg.what + "," + Log.getStackTraceString(t));
        }

    }


    public void addListener(MessageListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        // Skips a listener already present, so adding it twice leaves one entry.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public interface MessageListener {
        boolean onMessage(Message msg);
    }


}
