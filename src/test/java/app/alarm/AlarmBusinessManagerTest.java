/*
 * Robolectric test that starts the running stack logged in as 1001 against a stub server whose
 * emergency alarm number is 9000. The alarm centre is played by a separate UDP peer, and the test
 * broadcasts the firmware's camera-block intent. The first broadcast must reach the peer as a
 * status message and be stored as sent. After logout, the same broadcast must leave the server's
 * queue empty.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.contact.DbBusiness;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.service.PnasPeer;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * The emergency alarm on its own: a terminal model with alarm sensors raises one (here its camera
 * is blocked), and AlarmBusinessManager, which the service starts once the account is registered,
 * sends the alarm to the account's emergency alarm number as a status message; none is sent once
 * the account has logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBusinessManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;
    private PnasPeer alarmCentre;

    @Before
    public void setUp() throws Exception {
        // a terminal model whose firmware broadcasts alarms
        ShadowBuild.setModel("SC780");
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        // 9000 is both the configured emergency alarm number and a user with a password, so the
        // peer below can act as that account.
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret").addUser("9000", "centre")
                .setEmergencyAlarm("9000").setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        RunningStack.start();
        RunningStack.logIn(server, "1001", "secret");
        // Created after the client has logged in, and aimed at the stub's UDP port.
        alarmCentre = new PnasPeer("9000", "centre", server.getUdpPort());
    }

    @After
    public void tearDown() {
        // The peer closes before the server stops.
        alarmCentre.close();
        server.stop();
        contacts.stop();
    }

    @Test
    public void aBlockedCameraAlarmGoesToTheAlarmNumberUntilLogout() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.dream.camera.block.alarm").putExtra("camera_block", true));
        // Lets the broadcast and the sending it starts run before the peer is read.
        RunningStack.idle();
        MessageRequest alarm = alarmCentre.next(MessageRequest.class);
        // The alarm comes from the terminal's own account.
        assertEquals("1001", alarm.getCallingUid());
        // status message 4: the camera is blocked
        assertEquals(Byte.valueOf((byte) 4), alarm.getStatusMessageType());
        // the terminal keeps the alarm in its conversation with the alarm number, sent (200) once
        // the server took it
        RunningStack.await(() -> PnasConversationUtil.getInstance().getConversationList().size() == 1);
        // The conversation is keyed by the alarm number, not by the account.
        assertEquals("9000", PnasConversationUtil.getInstance().getConversationList().get(0).getRecipientFrom());
        RunningStack.await(() -> sent().getStatus() == 200);
        // The stored body type is the status kind, matching the status message the peer received.
        assertEquals(ZenlavioMessage.MessageBodyType.MESSAGE_BODY_TYPE_STATUS, sent().getBodyType());

        // logged out, an alarm sends nothing (the service releases the manager, and the stack sends
        // no status message unregistered)
        PnasUserUtil.getInstance().logout();
        RunningStack.await(() -> !PnasUserUtil.getInstance().isLogin());
        // With the queue emptied after logout, any MessageRequest seen now could only come from
        // the second broadcast.
        server.received.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.dream.camera.block.alarm").putExtra("camera_block", true));
        RunningStack.idle();
        // Null after waiting 1000 shows nothing was sent for the second alarm.
        assertNull(server.await(MessageRequest.class, 1000));
    }

    /**
     * Reads the stored alarm back from the app database: the conversation id for number 9000 under
     * account 1001, then its newest message.
     */
    private static ZenlavioMessage sent() {
        return DbBusiness.getInstance().getLatestMessageInConversation(
                DbBusiness.getInstance().getConversationId("9000", "1001", false));
    }
}
