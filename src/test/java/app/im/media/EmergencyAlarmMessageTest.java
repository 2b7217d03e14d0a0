/*
 * Starts TwoTerminals and the app's message configurator, has the peer send two messages, and
 * checks which of them opens EmergencyAlarmActivity. The started activity is taken from
 * Robolectric's shadow of the application. The activity is then built from that same intent to
 * check the text it shows.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.util.PnasConfigurator;

import com.dradarex.ui.EmergencyAlarmActivity;
import com.hytalkpro.my.R;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A peer's emergency alarm (status message 1) opens the alarm screen naming the peer. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyAlarmMessageTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void aPeersAlarmOpensTheAlarmScreenNamingThePeer() throws Exception {
        terminals = new TwoTerminals();
        // as the splash's configurator starts the call and message notices
        PnasConfigurator.getInstance().init(RuntimeEnvironment.getApplication());

        // a text "1" is no alarm; then the alarm as EmergencyCallUtil.startAlarm2 sends it (status
        // container, code "1" in ASCII)
        terminals.peerSends((byte) 0xF4, new byte[]{'1', 0, 1});
        // Both messages are answered with 0, so only the started activity tells them apart.
        assertEquals(0, terminals.appAnswers());
        terminals.peerSends((byte) 1, "1".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, terminals.appAnswers());
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        RunningStack.await(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(EmergencyAlarmActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals("1002", open[0].getStringExtra("key_from_udn"));
        // No second activity was started: the plain text "1" opened nothing, and the alarm opened
        // the screen only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EmergencyAlarmActivity alarm = Robolectric.buildActivity(EmergencyAlarmActivity.class, open[0]).setup().get();
        // The name line is the alarm_tip string formatted with the peer's number, the same number
        // carried in the key_from_udn extra.
        assertEquals(alarm.getString(R.string.alarm_tip, "1002"),
                ((TextView) alarm.findViewById(R.id.user_name_tv)).getText().toString());
    }
}
