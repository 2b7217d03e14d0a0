/*
 * Plays prompt tones through one shared static MediaPlayer. init must run first. Each play
 * releases the current player, then creates, stores and starts a new one, so tones never overlap.
 * play, release and the completion listener all lock on the class, so the player field only
 * changes under that lock.
 */
package app.util2;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Short prompt tones (floor reject, call end, message) from raw resources, one at a time.
 */
public class ToneUtil {
    public static Context context;
    public static MediaPlayer player;

    public static void init(Context ctx) {
        // Keeping the application context stops the static field from holding the caller's
        // activity.
        context = ctx.getApplicationContext();
    }

    /**
     * Plays the raw resource once, stopping a tone that is still playing. Ignored before init.
     */
    public static synchronized void play(int rawRes) {
        if (context == null) {
            LogUtil2.error("ToneUtil", "play before init: " + rawRes);
            return;
        }
        release();
        try {
            MediaPlayer mp = MediaPlayer.create(context, rawRes);
            if (mp == null) {
                LogUtil2.error("ToneUtil", "cannot open tone " + rawRes);
                return;
            }
            mp.setOnCompletionListener(done -> {
                synchronized (ToneUtil.class) {
                    done.release();
                    // A later play may already have installed a newer player, and this check keeps
                    // that newer one from being cleared.
                    if (player == done) {
                        player = null;
                    }
                }
            });
            player = mp;
            mp.start();
        } catch (Exception e) {
            LogUtil2.error("ToneUtil", "play " + rawRes, e);
        }
    }

    public static void playTone(int rawRes) {
        play(rawRes);
    }

    public static synchronized void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
