package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import app.settings.PreferencesData;

/**
 * Loops the incoming-call ringtone (the "ringtone" setting, else the system default) or a raw
 * alarm tone until stopped.
 */
public class RingtoneManager {
    public final Context context;
    public MediaPlayer player;
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    public RingtoneManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized boolean isRinging() {
        return player != null;
    }

    public synchronized void startRinging() {
        if (player != null) {
            return;
        }
        String setting = PreferencesData.getInstance().getString("ringtone");
        Uri uri = TextUtils.isEmpty(setting)
                ? android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE)
                : Uri.parse(setting);
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setDataSource(context, uri);
            mp.setLooping(true);
            mp.setVolume(leftVolume, rightVolume);
            mp.prepare();
            mp.start();
            player = mp;
        } catch (Exception e) {
            LogUtil2.error("RingtoneManager", "startRinging " + uri, e);
        }
    }

    /**
     * Loops a raw resource tone.
     */
    public synchronized void play(int rawRes) {
        stop();
        MediaPlayer mp = MediaPlayer.create(context, rawRes);
        if (mp == null) {
            LogUtil2.error("RingtoneManager", "cannot open tone " + rawRes);
            return;
        }
        mp.setLooping(true);
        mp.setVolume(leftVolume, rightVolume);
        mp.start();
        player = mp;
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void stopRinging() {
        stop();
    }

    public synchronized void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }
}
