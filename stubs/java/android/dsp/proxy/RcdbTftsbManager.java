package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's TFTSB channel database proxy (a device API, not rebuilt
 * here): only the repeater setting the app reads.
 */
public class RcdbTftsbManager {
    public final RepeaterSetting_t repeaterSetting = new RepeaterSetting_t();

    public static class RepeaterSetting_t {
        public int RepeaterID;
    }

    public RepeaterSetting_t getRepeaterSetting_t() {
        return repeaterSetting;
    }
}
