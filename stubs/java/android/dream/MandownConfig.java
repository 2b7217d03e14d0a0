package android.dream;

/* Stand-in for the device firmware's man-down settings (a device API, not rebuilt here). */
public class MandownConfig {
    public int preAlertTime;
    public int enterDelayTime;
    public int exitDelayTime;
    public int tiltAngle;
}
