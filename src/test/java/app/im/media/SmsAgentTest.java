package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyResponse;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the message agent routes what the server sends: refusals, failures, group notices. */
@RunWith(RobolectricTestRunner.class)
public class SmsAgentTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void unknownKindsAreRefusedUnreachableSendsFailAndGroupNoticesAreAnswered() throws Exception {
        terminals = new TwoTerminals();
        // a container type no handler takes is answered with the failure cause
        terminals.peerSends((byte) 0x7F, new byte[]{1, 2});
        // appAnswers consumes this MessageResponse, so the group notice's answer awaited below is
        // a different message.
        assertEquals(1, terminals.appAnswers());

        // the server cannot reach 9999: the sent message is marked failed
        long id = PnasMessageUtil.getInstance().sendTextMessage("anyone there?", "9999", false);
        RunningStack.await(() -> TwoTerminals.row(id).getStatus() == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_SERVER_UNAVAILABLE);

        GroupInfoNotifyRequest notice = new GroupInfoNotifyRequest(0);
        notice.setSubscriberUid("1001");
        notice.setGroupUpdateId(4);
        terminals.pnas.push("1001", notice);
        GroupInfoNotifyResponse answer = terminals.pnas.await(GroupInfoNotifyResponse.class, 5000);
        assertNotNull(answer);
        assertEquals(Byte.valueOf((byte) 0), answer.getCause());
    }
}
