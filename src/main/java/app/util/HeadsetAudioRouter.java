package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.util2.LogUtil2;

/**
 * Routes call audio to the speaker unless a wired headset is plugged in, following the
 * headset-plug broadcast once registered.
 */
public class HeadsetAudioRouter {
    public static HeadsetAudioRouter instance;
    public final Context context;
    public final AudioManager audioManager;
    public boolean headsetPlugged;
    public BroadcastReceiver headsetReceiver;

    public HeadsetAudioRouter(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized HeadsetAudioRouter getInstance(Context context) {
        if (instance == null) {
            instance = new HeadsetAudioRouter(context.getApplicationContext());
        }
        return instance;
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver != null) {
            return;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                headsetPlugged = intent.getIntExtra("state", 0) == 1;
                LogUtil2.debug("HeadsetAudioRouter", "headset plugged: " + headsetPlugged);
                updateAudioRoute();
            }
        };
        // ACTION_HEADSET_PLUG is sticky, so registering delivers the current state at once.
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void updateAudioRoute() {
        audioManager.setSpeakerphoneOn(!headsetPlugged);
    }

    /**
     * True while the headset-plug broadcast reports a wired headset plugged in; the speaker is
     * off then (the name follows its callers).
     */
    public boolean isSpeakerOn() {
        return headsetPlugged;
    }
}
