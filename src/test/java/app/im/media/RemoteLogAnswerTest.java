/*
 * Opens the remote log screen aimed at 1002, checks the query it sends, and has the peer answer
 * with a state command in a 0xF4 container. The app must answer the relay with cause 0. The
 * screen's fields and its list row for the remote state must then show the answer.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.remotelog.RemoteLogController;
import app.remotelog.RemoteLogResponder;

import com.hytalkpro.my.R;
import com.syvivel.hidefunction.HideFunctionRemoteActivity;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The remote log screen asks another terminal for its log settings; the answer arrives on the
 * PNAS thread, shows on the screen and is receipted to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogAnswerTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void theAnswerShowsOnTheScreenAndIsReceipted() throws Exception {
        terminals = new TwoTerminals();
        // Set before the activity starts, since starting it sends the query to this number.
        RemoteLogController.getInstance().setUdn("1002");
        HideFunctionRemoteActivity remote = Robolectric.buildActivity(HideFunctionRemoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HideFunctionRemoteActivity.class)).setup().get();
        byte[] query = terminals.peerGets(MessageRequest.class).getMessageContainer();
        assertTrue(new String(query, StandardCharsets.UTF_8).contains("#query#"));

        // Arrays.copyOf below pads the answer with two zero bytes, which serve as the postfix.
        byte[] answer = RemoteLogResponder.command(1, RemoteLogResponder.STATE, "2", "001100000")
                .getBytes(StandardCharsets.UTF_8);
        // with the two bytes of the repeat-check postfix, as the sending side adds them
        byte[] body = Arrays.copyOf(answer, answer.length + 2);
        terminals.peerSends((byte) 0xF4, body);
        assertEquals(0, terminals.appAnswers());
        // syncState changes off the test thread, so it is awaited before logLevel and the switches
        // are read; logLevel 2 matches the third argument of the command.
        RunningStack.await(() -> remote.syncState == 1);
        assertEquals(2, remote.logLevel);
        assertTrue(remote.logSwitch && remote.audioUplink);
        int row = remote.items.size() - 3; // 查询远端状态
        // A null convert view makes the adapter build a fresh row view for the status check.
        View shown = remote.adapter.getView(row, null, remote.listView);
        assertEquals("已同步", ((TextView) shown.findViewById(R.id.hide_list_item_selector)).getText().toString());
    }
}
