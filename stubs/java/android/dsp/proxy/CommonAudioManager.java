package android.dsp.proxy;

/* Stand-in for the radio device firmware's audio proxy (a device API, not rebuilt here): the app only fetches it. */
public class CommonAudioManager {
}
