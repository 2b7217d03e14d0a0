package android.app;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public interface IGotaKeyHandler {
}
