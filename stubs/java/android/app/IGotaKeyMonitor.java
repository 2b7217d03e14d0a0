package android.app;

/*
 * Stand-in for the GH880/E350/HP880 firmware's key monitor (getSystemService("gotakeymonitor") on
 * the device; a device API, not rebuilt here): it sends the keys to one handler at a time;
 * setHandler returns the handler it replaces.
 */
public class IGotaKeyMonitor {
    public IGotaKeyHandler handler;

    public IGotaKeyHandler setHandler(IGotaKeyHandler newHandler) {
        IGotaKeyHandler previous = handler;
        handler = newHandler;
        return previous;
    }
}
