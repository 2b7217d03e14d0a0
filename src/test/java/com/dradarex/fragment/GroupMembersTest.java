/*
 * Logs in through LoggedIn and pushes one status message (code 5, "On patrol") from the PNAS stub
 * server. It then walks from the group tab to Team's member list, to Bob's thread and to the
 * status message screen, and sends that status to Bob. Next it opens the message list, checks that
 * Bob's row shows the status, and deletes the thread through its menu and a confirmation dialog.
 * Each screen after the first is fetched with open once the previous action starts it. text()
 * renders list rows through their adapter to read one field, and pick() clicks a menu entry by its
 * string.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradarex.entity.PublicItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.GroupMemberActivity;
import com.dradarex.ui.message.ConversationActivity;
import com.dradarex.ui.message.MessageActivity;
import com.dradarex.ui.message.StatusMessageActivity;
import com.hytalkpro.my.R;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateRequest;
import com.syvivel.pnas.message.tlv.msg.help.StatusMessageConfigurationItemHelp;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group tab's member list (GroupMemberActivity with GroupMemberAdapter, opened by a tap on the
 * group), a member's option menu (OptionItemDialog) to his message thread, and from its
 * send menu the status messages that the server pushed (StatusMessageActivity with StatusAdapter),
 * one of which is sent; then the message list's row of that thread (ConversationAdapter), deleted
 * from its menu after a confirmation (PublicItemDialog, CustomDialog). One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /**
     * Working folder for LoggedIn's servers and files, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMemberOfTheGroupGetsAStatusMessageFromHisMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String realm = LoggedIn.REALM;
        try (LoggedIn account = new LoggedIn(folder.getRoot())) {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            ZenlavioConfigUpdateRequest update = new ZenlavioConfigUpdateRequest(0);
            update.setSubscriberUID("1001@" + realm);
            update.addStatusMessage(new StatusMessageConfigurationItemHelp(5, "On patrol"));
            assertTrue(account.pnas.push("1001@" + realm, update));
            // The client fills its status list asynchronously; the wait ends when the one pushed
            // entry is there.
            RunningStack.await(() -> PnasMessageUtil.getInstance().getDefinedStatusMessageList().size() == 1);

            CommunicationActivity screen = Robolectric.buildActivity(CommunicationActivity.class,
                    new Intent(app, CommunicationActivity.class).putExtra(CommunicationActivity.KEY_MODE, -1)).setup().get();
            RunningStack.idle();
            GroupFragment groups = screen.groupFragment;
            // With two groups, one step down reaches Team when Team is not already selected.
            if (!groups.getSelectedGroup().getGroupName().equals("Team")) {
                key(screen, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            // with push support a tap on the group opens its details
            int team = groups.listView.getSelectedItemPosition();
            groups.listView.performItemClick(null, team, team);

            // the header row, then the members but the account itself: Bob
            GroupMemberActivity members = (GroupMemberActivity) open(app, GroupMemberActivity.class);
            // The member list loads asynchronously; a count of 2 means the header row plus Bob,
            // because the account itself is left out.
            RunningStack.await(() -> members.adapter.getCount() == 2);
            ListView list = members.listView;
            // The header row keeps the group name in tv_name, while member rows use name.
            assertEquals("Team", text(list, 0, R.id.tv_name));
            assertEquals("Bob", text(list, 1, R.id.name));
            list.setSelection(1);
            members.onCenterKey();
            // This menu's entries are plain strings, so pick() matches on the text.
            pick(ShadowDialog.getLatestDialog().findViewById(R.id.listview), app.getString(R.string.menu_call_sms));

            MessageActivity thread = (MessageActivity) open(app, MessageActivity.class);
            assertEquals("1002@" + realm, thread.getIntent().getStringExtra("key_conversion_number"));
            thread.onSelectKey();
            ListView send = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            // The entry is chosen by its item type, 4, and the loop clicks every entry of that
            // type without stopping at the first.
            for (int i = 0; i < send.getAdapter().getCount(); i++) {
                if (((PublicItem) send.getAdapter().getItem(i)).getItemType() == 4) {
                    send.performItemClick(null, i, i);
                }
            }
            StatusMessageActivity status = (StatusMessageActivity) open(app, StatusMessageActivity.class);
            ListView statuses = status.findViewById(R.id.listview);
            assertEquals("On patrol", text(statuses, 0, R.id.text));
            account.pnas.received.clear();
            statuses.performItemClick(null, 0, 0);
            // Picking a status closes the status screen.
            assertTrue(status.isFinishing());
            MessageRequest[] sent = new MessageRequest[1];
            RunningStack.await(() -> {
                account.pnas.received.stream().filter(m -> m instanceof MessageRequest).findFirst()
                        .ifPresent(m -> sent[0] = (MessageRequest) m);
                return sent[0] != null;
            });
            assertEquals("1002@" + realm, sent[0].getCalledUid());
            // The sent text begins with the status code 5, not with its label.
            assertTrue(sent[0].getMessageContainerString(), sent[0].getMessageContainerString().startsWith("5"));

            // the message list shows Bob's thread (ConversationAdapter); its menu deletes it after a confirmation (CustomDialog)
            ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
            ListView threads = conversations.findViewById(R.id.listview);
            // The thread appears asynchronously; the wait ends when exactly one row is listed.
            RunningStack.await(() -> threads.getAdapter().getCount() == 1);
            assertEquals("Bob", text(threads, 0, R.id.name));
            // Bob's row hint shows the code and the label on two lines.
            assertEquals("5\nOn patrol", text(threads, 0, R.id.tv_hint));
            threads.setSelection(0);
            conversations.onCenterKey();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (((PublicItem) menu.getAdapter().getItem(i)).getResId() == R.string.delete) {
                    menu.performItemClick(null, i, i);
                }
            }
            // The delete entry opens the confirmation dialog, now the latest dialog, which asks
            // the want_delete question.
            assertEquals(app.getString(R.string.want_delete),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
            // Confirming deletes at once: the list is empty right after the click, with no wait.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
            assertEquals(0, threads.getAdapter().getCount());
            // Looking up the conversation for 1002@realm as a non-group thread returns -1 once it
            // is deleted.
            assertEquals(-1, PnasConversationUtil.getInstance().queryConversationId("1002@" + realm, false));
        }
    }

    /**
     * Builds a fresh view for the row with no view to reuse, so rows can be read whether or not
     * the list has laid them out.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Compares the wanted text with each item through equals, so an item that is not an equal
     * String never matches; idles after the click so its effects finish.
     */
    private static void pick(ListView menu, String entry) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
                RunningStack.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }
}
