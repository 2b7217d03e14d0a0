package android.dream;

/*
 * Stand-in for the device firmware's third-party call listener (a device API, not rebuilt here):
 * the events it reports; each does nothing until overridden.
 */
public class ICallManagerListener {
    public void onPhoneCallEnter() {
    }

    public void onPhoneCallEnd() {
    }

    public void unsolPocCallStatus(int status) {
    }

    public void endAllPocCall() {
    }
}
