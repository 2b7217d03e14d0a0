/*
 * Plays one audio file at a time through a MediaPlayer kept in a field, and reports playback end
 * or error to a registered callback. play calls stop first, so the previous player is released
 * before a new one replaces it. The callback is read only when the listeners fire, so it can be
 * set or changed after play.
 */
package app.util;

import android.media.MediaPlayer;

import app.util2.LogUtil2;

import com.dradarex.ui.message.MessageActivity;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.io.IOException;

public class AudioPlayer {

    public PlayCallback callback;
    public MediaPlayer mediaPlayer;

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public void play(final String path) {
        // Stops and releases any current player before the field is overwritten with a new one.
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // In silent mode both channels get zero volume, but the file still plays, so the
            // completion callback still fires.
            if (PnasConfigUtil.getInstance().getSilentMode()) {
                mediaPlayer.setVolume(0,0);
            }
            // prepare() blocks until the source is ready or throws IOException; a throw skips
            // start and is printed by the catch below.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    try {
                        // The callback is cast to MessageActivity.VoicePlayCallback; any other
                        // PlayCallback throws ClassCastException, which the catch prints.
                        if (callback != null) {
                            ((MessageActivity.VoicePlayCallback) callback).onPlayComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        if (callback != null) {
                            ((MessageActivity.VoicePlayCallback) callback).onPlayError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // If stop throws IllegalStateException, release is skipped and the field keeps the
                // old player; the exception is only logged.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                LogUtil2.error("MediaPlayHelper", "MediaPlayer IllegalStateException: " + e);
            }
        }

    }

    public interface PlayCallback {
    }
}
