/*
 * Pushes a user configuration for subscriber 1001 from the pnas side of TwoTerminals and waits up
 * to 5000 ms for the client's UserConfigNotifyResponse. It then checks the answer's cause, reads
 * the profile back from the database for the name and emergency number, and reads the priority
 * from UserData. tearDown closes the terminals after each test.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.settings.UserData;

import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user configuration the server pushes to the signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigNotifyMessageTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void aPushedConfigurationIsKeptInTheProfileAndAcknowledged() throws Exception {
        terminals = new TwoTerminals();
        UserConfigNotifyRequest config = new UserConfigNotifyRequest(0);
        config.setSubscriberUid("1001");
        config.setUserName("Ann");
        config.setEmergencyUid("8000");
        config.setPriority((byte) 3);
        terminals.pnas.push("1001", config);
        // The non-null check that follows keeps a missing answer from failing later as a null
        // dereference on getCause.
        UserConfigNotifyResponse answer = terminals.pnas.await(UserConfigNotifyResponse.class, 5000);
        assertNotNull(answer);
        // The cause is compared as a boxed Byte, so the expected 0 is boxed the same way; a plain
        // int 0 would box to Integer and never equal it.
        assertEquals(Byte.valueOf((byte) 0), answer.getCause());
        // The profile is queried from the database, so the check covers what was stored and not
        // only an in-memory copy.
        ZenlavioProfile profile = ZenlavioProfile.queryZenlavioProfileFromDB();
        assertEquals("Ann", profile.getDisplay_name());
        assertEquals("8000", profile.getEmergencyNumber());
        // The priority set as byte 3 on the request is expected back as int 3 under
        // Key_MyPriority.
        assertEquals(3, UserData.getInt("Key_MyPriority"));
    }
}
