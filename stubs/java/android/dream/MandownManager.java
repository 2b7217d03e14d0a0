package android.dream;

/* Stand-in for the device firmware's man-down manager (a device API, not rebuilt here): the app only holds a reference. */
public class MandownManager {
}
