/*
 * Opens LocalVideoPlayerActivity on a file URL passed as the input_url extra, with the media
 * shadow told that the file lasts 65000 ms. Once the main looper has run the prepare, the test
 * reads the private mediaPlayer field by reflection to check that it plays, and checks the seek
 * bar's maximum and the total-time text. It then fires the completion listener and expects the bar
 * to be hidden and the activity to be finishing. The controller is always taken through pause,
 * stop and destroy, so the player is released even when an assertion fails.
 */
package com.dradarex.media.modules.uvc.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradarex.media.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util2.AppStateHolder;

import java.lang.reflect.Field;

/** The local video player: plays the file of its intent, shows progress and closes at the end. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayerActivityTest {

    @Test
    public void playsTheGivenFileAndFinishesWhenItEnds() throws Exception {
        // The player is opened after login; before it the app sends every screen to the splash.
        AppStateHolder.getInstance().setRegistered(true);
        String url = "file:///sdcard/DCIM/video1.mp4";
        // The shadow player only knows the media registered here; MediaInfo(65000, 0) gives a
        // duration of 65000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoPlayerActivity.class)
                .putExtra("input_url", url);
        ActivityController<LocalVideoPlayerActivity> controller =
                Robolectric.buildActivity(LocalVideoPlayerActivity.class, intent).setup();
        LocalVideoPlayerActivity activity = controller.get();
        try {
            // Preparation completes through the main looper, so the looper is idled before the
            // player is inspected.
            ShadowLooper.idleMainLooper();
            // mediaPlayer is a private field, so it is read by reflection.
            Field f = LocalVideoPlayerActivity.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            MediaPlayer player = (MediaPlayer) f.get(activity);
            assertTrue(player.isPlaying());
            SeekBar bar = activity.findViewById(R.id.video_seekBar);
            assertEquals(65000, bar.getMax());
            // 65000 ms is 65 s, shown as hours, minutes and seconds: 0:01:05.
            assertEquals("0:01:05", ((TextView) activity.findViewById(R.id.id_total_time)).getText().toString());

            // Completing playback hides the seek bar and finishes the activity.
            shadowOf(player).invokeCompletionListener();
            assertEquals(View.INVISIBLE, bar.getVisibility());
            assertTrue(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
    }
}
