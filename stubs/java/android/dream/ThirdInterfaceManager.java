package android.dream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the device firmware's third-party call interface (Context.getSystemService(
 * "third_interface_service") on the device; a device API, not rebuilt here): only the members the
 * app calls. A push-to-talk call may start or be taken when its priority is at least the priority
 * of the device's own call (0 when there is none).
 */
public class ThirdInterfaceManager {
    public final List<ICallManagerListener> listeners = new CopyOnWriteArrayList<>();
    public int deviceCallPriority;
    public int pocCallStatus;
    public String lastCallFlag;

    public void addCallManagerListener(ICallManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallManagerListener(ICallManagerListener listener) {
        listeners.remove(listener);
    }

    public boolean isPocAllowedInitiateCall(int priority) {
        return priority >= deviceCallPriority;
    }

    public boolean isPocAllowedAcceptCall(int priority) {
        return priority >= deviceCallPriority;
    }

    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd) {
        lastCallFlag = callFlag;
        pocCallStatus = isEnd ? 0 : 1;
    }

    public int getPocCallStatus() {
        return pocCallStatus;
    }
}
