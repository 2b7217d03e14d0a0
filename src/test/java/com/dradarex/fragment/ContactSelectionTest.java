/*
 * Logs an account in through LoggedIn and drives TransmitMessageActivity twice with key presses
 * and list clicks. The first pass starts from the message list and sends a text to group Team. The
 * second starts from that group's thread and forwards the message to contact Bob. Each send is
 * checked at the PNAS stub server: account.pnas.received is cleared just before the action, then
 * awaitMessage waits for the first MessageRequest. item() finds menu entries by their string
 * resource, so the test does not depend on menu order.
 */
package com.dradarex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syvivel.service.RunningStack.key;
import static com.syvivel.service.RunningStack.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradarex.entity.PublicItem;
import com.dradarex.ui.message.ConversationActivity;
import com.dradarex.ui.message.MessageActivity;
import com.dradarex.ui.message.ReplyActivity;
import com.dradarex.ui.message.TransmitMessageActivity;
import com.hytalkpro.my.R;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group and contact selection pages (GroupSelectFragment, ContactSelectFragment) as their host
 * TransmitMessageActivity opens them, over the account's groups and favourite contacts from the
 * stand-ins: the message list's new message picks a group and goes on to the text screen, whose
 * text reaches the group; that message's forward picks the favourite contact and sends it on.
 * One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectionTest {

    /**
     * Working folder for LoggedIn's servers and files, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewMessagePicksAGroupAndItsForwardPicksTheFavouriteContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String realm = LoggedIn.REALM;
        // try-with-resources closes the logged-in account whether the walk passes or fails.
        try (LoggedIn account = new LoggedIn(folder.getRoot())) {
            // Touch mode is off, so list selection and key focus behave as on a keypad device;
            // without this, the selected tab and list rows could not be relied on.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            // the empty message list's menu key starts a new message: the group page comes first
            ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
            key(conversations, KeyEvent.KEYCODE_SOFT_LEFT);
            TransmitMessageActivity pick = (TransmitMessageActivity) open(app, TransmitMessageActivity.class);
            // A new message must open the picker on its first tab, groups.
            assertTrue(pick.tabViews[0].isSelected());
            GroupSelectFragment groups = pick.groupFragment;
            // Both of the account's groups are listed: Team and Night.
            assertEquals(2, groups.adapter.getCount());
            // The adapter's order is not fixed here, so Team's position is found: 0 if it is
            // first, else 1.
            int team = groups.adapter.getItem(0).getGroupName().equals("Team") ? 0 : 1;
            // Clicked with a null view, using the index as both position and id.
            groups.listView.performItemClick(null, team, team);
            // the send menu: its first entry writes a text to the group
            ListView send = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            send.performItemClick(null, item(send, R.string.send_text), 0);
            // Choosing the entry closes the picker before the reply screen opens.
            assertTrue(pick.isFinishing());
            ReplyActivity reply = (ReplyActivity) open(app, ReplyActivity.class);
            assertEquals("Team", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
            ((EditText) reply.findViewById(R.id.edt_message)).setText("on my way");
            // Cleared just before the send, so the first MessageRequest found is this one and not
            // an earlier message.
            account.pnas.received.clear();
            reply.onSelectKey();
            MessageRequest toGroup = awaitMessage(account);
            // The message goes to the group number qualified by the realm, 8000@realm.
            assertEquals("8000@" + realm, toGroup.getGroupNumber());

            // the group's thread lists it; its menu's forward opens the pages again, and the
            // contact page lists the favourite contact
            Intent thread = new Intent(app, MessageActivity.class);
            // The extras that open the group thread; the conversation id is looked up for
            // 8000@realm as a group.
            thread.putExtra("key_conversion_name", "Team");
            thread.putExtra("key_conversion_number", "8000@" + realm);
            thread.putExtra("key_is_group", true);
            thread.putExtra("key_conversion_id", PnasConversationUtil.getInstance()
                    .queryConversationId("8000@" + realm, true));
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, thread).setup().get();
            ListView list = messages.findViewById(R.id.listview);
            // The thread loads asynchronously; the wait ends when exactly the one message sent
            // above is listed.
            RunningStack.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            list.setSelection(0);
            messages.onCenterKey();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            menu.performItemClick(null, item(menu, R.string.forward_message), 0);
            TransmitMessageActivity forward = (TransmitMessageActivity) open(app, TransmitMessageActivity.class);
            // DPAD_RIGHT moves the picker to its second tab, contacts.
            key(forward, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(forward.tabViews[1].isSelected());
            ContactSelectFragment contacts = forward.contactFragment;
            // Only the favourite contact is listed, so the count is 1 and the row is Bob.
            assertEquals(1, contacts.adapter.getCount());
            assertEquals("Bob", contacts.adapter.getItem(0).getName());
            account.pnas.received.clear();
            contacts.listView.performItemClick(null, 0, 0);
            // The toast confirms the forward at once, before the server's copy is awaited below.
            assertEquals(app.getString(R.string.message_alread_transmit), ShadowToast.getTextOfLatestToast());
            assertTrue(forward.isFinishing());
            MessageRequest toBob = awaitMessage(account);
            assertEquals("1002@" + realm, toBob.getCalledUid());
            // The forwarded text begins with the original text; on failure, the assertion message
            // shows the whole container string.
            assertTrue(toBob.getMessageContainerString(), toBob.getMessageContainerString().startsWith("on my way"));
        }
    }

    /** The position of the menu entry with the given text. */
    private static int item(ListView menu, int text) {
        // Compares each PublicItem's resource id with the wanted string id; the first match wins.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((PublicItem) menu.getAdapter().getItem(i)).getResId() == text) {
                return i;
            }
        }
        // Fails the test when no entry matches, rather than clicking a wrong position.
        throw new AssertionError("no such menu entry");
    }

    /**
     * Returns the first MessageRequest received since the last clear.
     */
    private static MessageRequest awaitMessage(LoggedIn account) {
        MessageRequest[] found = new MessageRequest[1];
        // The one-element array carries the match out of the lambda, which can only capture
        // effectively final locals; the await repeats the scan until a match is found.
        RunningStack.await(() -> {
            account.pnas.received.stream().filter(m -> m instanceof MessageRequest).findFirst()
                    .ifPresent(m -> found[0] = (MessageRequest) m);
            return found[0] != null;
        });
        return found[0];
    }
}
