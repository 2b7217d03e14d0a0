/*
 * Records a voice message on the record screen for the thread with 1002 and checks that it reaches
 * the peer through the file server. Two shadows stand in for the device: one completes media
 * scans, and the other sizes the microphone's minimum buffer. While the key is held, the test
 * overwrites the recorder's temporary file with known bytes, so the upload can be compared byte
 * for byte. It then waits for the screen to finish and for a body type 4 message in the thread.
 */
package app.im.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.KeyEvent;

import app.ui.adapter.MediaPickersTest;

import com.dradarex.ui.message.SoundRecordActivity;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.HttpStandInServer;

/**
 * A voice message recorded on SoundRecordActivity by its ENTER key (held to record, pressed again
 * to send) goes up to the file server, and the peer gets it. The device's media scanner reports
 * the recording scanned (MediaPickersTest's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaPickersTest.CompletingScanner.class, SoundRecordVoiceMessageTest.WholeFrames.class})
public class SoundRecordVoiceMessageTest {
    /**
     * The device's microphone (HardwareCheck.canRecordAudio tries it in stereo): its minimum buffer
     * holds whole frames of the channels asked for, as a device's does (Robolectric's counts one
     * channel of 16-bit sound, which AudioRecord refuses for stereo).
     */
    @Implements(AudioRecord.class)
    public static class WholeFrames {
        /**
         * Returns a quarter second of 16-bit frames: for 44100 Hz stereo, 44100 / 4 = 11025 frames
         * times 2 channels times 2 bytes gives 44100 bytes, a whole number of 4-byte frames.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return sampleRate / 4 * channelCount * 2;
        }
    }

    private TwoTerminals terminals;
    private HttpStandInServer files;

    @After
    public void tearDown() {
        files.stop();
        terminals.close();
    }

    @Test
    public void aRecordedVoiceMessageReachesThePeer() throws Exception {
        files = new HttpStandInServer(Files.createTempDirectory("frs").toFile());
        int port = files.start();
        terminals = new TwoTerminals("1001", port);
        files.onMediaUploaded = terminals.pnas::mediaUploaded;

        // the record screen of the thread with 1002, as the thread's send menu opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundRecordActivity.class);
        intent.putExtra("key_conversion_number", "1002");
        intent.putExtra("key_is_group", false);
        SoundRecordActivity screen = Robolectric.buildActivity(SoundRecordActivity.class, intent).setup().get();

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // the microphone's sound, as the recorder writes it to its file while the key is held
        File[] recording = new File(Environment.getExternalStorageDirectory(), "MPTT/im_temp").listFiles();
        // Exactly one file must be in the temp folder once the key goes down; it is the file the
        // recorder writes to.
        assertEquals(1, recording.length);
        byte[] sound = "#!AMR recorded".getBytes();
        Files.write(recording[0].toPath(), sound);
        // Moves the shadowed clock two seconds on, so the hold spans that much recording time
        // before the key is released.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // pressed again: sent
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        MessageRequest relayed = terminals.peerGets(MessageRequest.class);
        String name = recording[0].getName();
        // a voice message
        assertEquals(Byte.valueOf((byte) -15), relayed.getMessageContainerType());
        assertEquals("1001", relayed.getCallingUid());
        assertEquals(name, relayed.getFileName());
        assertEquals("http://127.0.0.1:" + port + "/" + name, relayed.getOriginalUrl());
        // The stored upload must hold exactly the bytes written into the recording above.
        assertArrayEquals(sound, Files.readAllBytes(files.uploaded("unknown", name).toPath()));
        // The screen is awaited to finish before the thread's newest row is read.
        RunningStack.await(screen::isFinishing);
        assertEquals(4, TwoTerminals.latestFrom("1002").getBodyType());
    }
}
