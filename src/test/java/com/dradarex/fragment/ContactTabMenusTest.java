/*
 * Logs in through LoggedIn and pushes a company-wide contact policy from the PNAS stub server. It
 * then opens CommunicationActivity and walks its three tabs with key events, choosing option-menu
 * entries and checking each result. The fields app, account and screen are set at the start of the
 * one test and shared by the helpers. key() sends a key to the screen, choose() opens the current
 * tab's menu and clicks an entry by its text, call() runs a call entry and returns the server's
 * CallRequest, and thread() checks the last started activity. Each helper ends in
 * RunningStack.idle or await, so the next check sees the finished effect.
 */
package com.dradarex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradarex.entity.PublicItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.message.MessageActivity;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyRequest;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The option menus of the contacts screen's tabs (GroupFragment, ContactsFragment,
 * ContactsCommonFragment in CommunicationActivity, as the main screen opens it), over the account's
 * groups and contacts from the stand-ins, after the server has set the account's contact policy to
 * the whole company (so the all-contacts tab shows): each menu entry as the code routes it, to a
 * call request at the server, a message thread, the standby group, a favourite change or a
 * refresh. One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTabMenusTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set at the start of the test and read by the helpers; they are null until then.
     */
    private Application app;
    private LoggedIn account;
    private CommunicationActivity screen;

    @Test
    public void eachTabsMenuEntryDoesWhatItNames() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String realm = LoggedIn.REALM;
        try (LoggedIn loggedIn = new LoggedIn(folder.getRoot())) {
            account = loggedIn;
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            UserConfigNotifyRequest policy = new UserConfigNotifyRequest(0);
            policy.setPersonContactPolicy((byte) PnasContactUtil.ContactStrategy.ContactStrategy_Company);
            // Pushed to account 1001; the await below holds the test until the client has applied
            // the company strategy.
            assertTrue(account.pnas.push("1001@" + realm, policy));
            RunningStack.await(() -> PnasContactUtil.getInstance().getContactStrategy()
                    == PnasContactUtil.ContactStrategy.ContactStrategy_Company);
            screen = Robolectric.buildActivity(CommunicationActivity.class,
                    new Intent(app, CommunicationActivity.class).putExtra(CommunicationActivity.KEY_MODE, -1)).setup().get();
            RunningStack.idle();
            // With the company strategy, all three tabs are present: groups, favourites and all
            // contacts.
            assertEquals(3, screen.fragments.size());

            // groups: Team, which its members may call (Night only in an emergency)
            GroupFragment groups = screen.groupFragment;
            // With two groups, one step down reaches Team when Team is not already selected.
            if (!groups.getSelectedGroup().getGroupName().equals("Team")) {
                key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            String group = groups.getSelectedGroup().getGroupGdn();
            assertEquals("8000@" + realm, group);
            CallRequest voice = call(() -> choose(R.string.voice_group_call));
            assertEquals(group, voice.getGroupNumber());
            // As the server receives them, a voice group call has call type 3 and a video group
            // call has type 11.
            assertEquals(3, (int) voice.getCallType());
            CallRequest video = call(() -> choose(R.string.video_group_call));
            assertEquals(group, video.getGroupNumber());
            assertEquals(11, (int) video.getCallType());
            // choose() idles before returning, so thread() below finds the started activity
            // already recorded.
            choose(R.string.menu_call_sms);
            thread(group, true);
            // the group that is not the standby one offers to become it
            if (groups.getSelectedGroup().getGroupGdn().equals(PnasContactUtil.getInstance().getStandbyGroupGdn())) {
                key(groups.listView.getSelectedItemPosition() == 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            }
            String other = groups.getSelectedGroup().getGroupGdn();
            choose(R.string.menu_set_standby);
            // The standby change is applied asynchronously; the wait ends once it names the other
            // group.
            RunningStack.await(() -> other.equals(PnasContactUtil.getInstance().getStandbyGroupGdn()));

            // favourites: Bob
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
            ContactsFragment favourites = screen.contactsFragment;
            assertEquals("Bob", favourites.getSelectedContact().getName());
            String bob = "1002@" + realm;
            // Call types for a single contact: 1 is full-duplex voice, 2 is half-duplex voice and
            // 10 is video.
            assertCall(bob, 1, call(() -> choose(R.string.full_duplex_voice_call)));
            assertCall(bob, 2, call(() -> choose(R.string.half_duplex_voice_call)));
            assertCall(bob, 10, call(() -> choose(R.string.video_call)));
            choose(R.string.menu_call_sms);
            thread(bob, false);
            choose(R.string.contact_refresh);
            // The toast's text is compared, so a different toast does not end the wait.
            RunningStack.await(() -> app.getString(R.string.refresh_success).equals(ShadowToast.getTextOfLatestToast()));
            choose(R.string.menu_unpin);
            // After unpinning, Bob is no longer a favourite and the favourites list is empty.
            RunningStack.await(() -> !PnasContactUtil.getInstance().isFavoriteContact(bob) && favourites.isListEmpty());

            // all contacts: Bob and Carol, none a favourite now
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
            ContactsCommonFragment all = screen.contactsCommonFragment;
            RunningStack.await(() -> !all.isAdapterEmpty());
            ListView allList = all.getView().findViewById(R.id.listview);
            // Two contacts in all, Bob and Carol; the selected one is called and added below.
            assertEquals(2, allList.getCount());
            String udn = ((ZenlavioLocalContact) allList.getSelectedItem()).getUdn();
            // Reset so the wait below cannot be satisfied by the earlier refresh toast from the
            // favourites tab.
            ShadowToast.reset();
            choose(R.string.contact_refresh);
            RunningStack.await(() -> app.getString(R.string.refresh_success).equals(ShadowToast.getTextOfLatestToast()));
            assertCall(udn, 1, call(() -> choose(R.string.menu_call_full)));
            assertCall(udn, 2, call(() -> choose(R.string.menu_call_half)));
            assertCall(udn, 10, call(() -> choose(R.string.menu_call_video)));
            choose(R.string.menu_call_sms);
            thread(udn, false);
            choose(R.string.menu_contact_add);
            RunningStack.await(() -> app.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast()));
            // The added contact is now a favourite.
            assertTrue(PnasContactUtil.getInstance().isFavoriteContact(udn));
        }
    }

    /**
     * Checks that the request calls the given number with the given numeric call type.
     */
    private static void assertCall(String number, int type, CallRequest request) {
        assertEquals(number, request.getCalledNumber());
        assertEquals(type, (int) request.getCallType());
    }

    /** Runs the menu entry that places a call and returns the call's request at the server, once the call is over. */
    private CallRequest call(Runnable entry) throws InterruptedException {
        // the device's clock has run past the 500 ms between calls that the service allows
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Cleared so that the first CallRequest found belongs to this call.
        account.pnas.received.clear();
        entry.run();
        CallRequest[] request = new CallRequest[1];
        RunningStack.await(() -> {
            account.pnas.received.stream().filter(m -> m instanceof CallRequest).findFirst()
                    .ifPresent(m -> request[0] = (CallRequest) m);
            return request[0] != null;
        });
        // The call is hung up and the wait lasts until no call is active, so the next call()
        // starts from an idle state.
        PnasCallUtil.getInstance().hangupActiveCall();
        RunningStack.await(() -> !PnasCallUtil.getInstance().isActiveCall());
        return request[0];
    }

    /** Opens the current tab's menu with the soft-left key and picks the entry with the given text. */
    private void choose(int text) {
        // Soft-left opens the current tab's option menu as the latest dialog.
        key(KeyEvent.KEYCODE_SOFT_LEFT);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // option menus list their entries' names, the others their entries
            if (item instanceof String ? item.equals(app.getString(text))
                    : ((PublicItem) item).getResId() == text) {
                // Clicked with a null view, using the index as both position and id, then idled so
                // the entry's effects finish.
                menu.performItemClick(null, i, i);
                RunningStack.idle();
                return;
            }
        }
        // Fails with the entry's text when the menu lacks it.
        throw new AssertionError("no menu entry " + app.getString(text));
    }

    /** Checks that the last entry opened the message thread of the given number. */
    private void thread(String number, boolean group) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("key_conversion_number"));
        // The default is !group, so a missing extra can never match the expected value and the
        // check fails instead of passing.
        assertEquals(group, next.getBooleanExtra("key_is_group", !group));
    }

    private void key(int keyCode) {
        // Sends down and then up, like a real key press, then idles so the handlers finish before
        // the next check.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        RunningStack.idle();
    }
}
