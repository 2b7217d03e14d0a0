/*
 * Shows the device's call history as a list and turns a chosen entry into a call, a message
 * thread, a favorite-contact request or a deletion. refreshCallLogs loads the records from
 * DbBusiness into callLogs and the adapter. Selection changes relabel the bottom bar's middle text
 * with the entry's call type. A click redials, or opens a menu built from the entry's number and
 * the encryption settings, or both, depending on device flags. EventBus events drive reloads,
 * favorite-add toasts and side-key calls; the activity registers in onCreate after its views exist
 * and unregisters in onDestroy.
 */
package com.dradarex.ui.maincall;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.contact.DbBusiness;
import app.legacy.LegacyCallState;
import app.settings.UserData;
import app.ui.adapter.CallLogAdapter;
import app.ui.dialog.PublicItemDialog;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.PublicItem;
import com.dradarex.ui.message.MessageActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioDialerRuleResult;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallLogUtil;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.ContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FavoriteContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SideKeyOperateCallbackEvent;
import com.syvivel.ui.maincall.DialerRule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRecordActivity extends KeyActivity implements View.OnClickListener {

    public ListView listView;
    public BottomLayout bottomLayout;
    public ImageView missMessageImage;
    public Dialog dialog;
    public CallLogAdapter adapter;

    public List<ZenlavioCallLog> callLogs;
    public DialerRule dialerRule;
    public String favoriteNumber;

    public boolean resumed = false;
    public boolean needsRefresh = true;

    public AdapterView.OnItemClickListener itemClickListener = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteContactChangedCallbackEvent(FavoriteContactChangedCallbackEvent event) {
        // Only reacts to the result for the number this activity last asked to add through
        // addFavoriteContact3; status 16 shows the success toast, 32 the failure toast, and any
        // other status shows nothing.
        if (event.getUdn().equals(favoriteNumber)) {
            if (event.getStatus() == 16) {
                ToastUtils2.showShortResToast(CallRecordActivity.this, R.string.add_success);
            } else if (event.getStatus() == 32) {
                ToastUtils2.showShortResToast(CallRecordActivity.this, R.string.add_fail);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        LogUtil2.debug("CallRecordActivity", "onCreate start");
        // Reuses an already-set rule object; otherwise takes the shared instance that
        // validateCallNumber relies on.
        if (dialerRule == null) {
            dialerRule = DialerRule.getInstance();
        }
        initViews();
        // Registration comes after initViews so event handlers that touch the adapter, list or
        // bottom bar find them already built.
        EventBus.getDefault().register(this);
        if (DeviceFeatureFlags.forceOverride) {
            syncState();
        }
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        missMessageImage = findViewById(R.id.miss_message_call);
        listView = findViewById(R.id.listview);

        // The missed-call indicator is always hidden on this screen.
        missMessageImage.setVisibility(android.view.View.GONE);

        bottomLayout.setLeftImage(R.drawable.record_option);
        bottomLayout.setOnclick(this);

        adapter = new CallLogAdapter(this);
        listView.setAdapter(adapter);
        // The two flags are checked independently, so with both set a click first redials the
        // entry and then also opens its action menu.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DeviceFeatureFlags.supportsPush) {
                    dialCallLog(position);
                }
                if (DeviceFeatureFlags.legacyMode) {
                    showCallTypeMenu(position);
                }
            }
        });
        // Moving the list selection keeps the bottom bar's middle label in step with the
        // highlighted entry's call type.
        listView.setOnItemSelectedListener(new ListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateCallTypeLabel(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag gates onSideKeyOperateEvent, so side-key presses only act while this screen is
        // in the foreground.
        resumed = true;
        if (needsRefresh) {
            syncState();
        }
        // Every resume clears the missed-call count, posts a LegacyCallState event, and reloads
        // the list so calls made elsewhere show up.
        PnasCallLogUtil.getInstance().clearMissCall();
        EventBus.getDefault().post(new LegacyCallState());
        refreshCallLogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        syncState();

        // Dismissing and nulling the menu here keeps a stale dialog from blocking the isShowing
        // guard in showCallTypeMenu after the user returns.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (DeviceFeatureFlags.forceOverride) {
            syncState();
        }
    }

    // Lifecycle hook; currently does nothing.
    public final boolean syncState() {
        return false;
    }

    public final void refreshCallLogs() {
        // Returns quietly if the views have not been built yet.
        if (adapter == null) {
            return;
        }
        // Replaces callLogs with a fresh query each time; updateCallTypeLabel and dialCallLog read
        // entries from this list.
        callLogs = DbBusiness.getInstance().getCallLogs();
        LogUtil2.debug("CallRecordActivity", "callLogList=" + callLogs.size());
        adapter.setItems(callLogs);
        adapter.notifyDataSetChanged();
        // getSelectedItemPosition returns -1 when nothing is highlighted, so the label falls back
        // to the first entry.
        updateCallTypeLabel(listView.getSelectedItemPosition() < 0 ? 0 : listView.getSelectedItemPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalllogListUpdate(ContactChangedCallbackEvent event) {

        // Tests a single flag bit; a status of 3 (bits 1 and 2) reloads the list, while a status
        // of 1 leaves it alone.
        if ((event.getStatus() & 2) != 0) {
            refreshCallLogs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSideKeyOperateEvent(@NonNull SideKeyOperateCallbackEvent event) {
        // Side-key events arrive even while the activity is paused, so they are dropped unless
        // onResume has set the flag.
        if (!resumed) {
            return;
        }
        if (event.getKeycode() == 1001
                && event.getOperate() == 0) {
            // With an entry highlighted, the key calls that number: group numbers through
            // makeCallWithOptions2 with type 3, all others as a half-duplex call.
            ZenlavioCallLog callLog = getSelectedCallLog();
            if (callLog != null) {
                String groupNumber = callLog.getNumber();
                boolean isGroup = PnasContactUtil.getInstance().isGroupNumber(groupNumber);
                if (isGroup) {
                    CallManager2.makeCallWithOptions2(3, groupNumber, false, true);
                } else {
                    startHalfDuplexCall(groupNumber);
                }
            } else {
                // With nothing highlighted the key status is set instead; results 0 and -1 pass
                // silently and any other code becomes an error toast.
                int code = PnasCallUtil.getInstance().setPttKeyStatus(0);
                if (code != 0 && code != -1) {
                    ToastUtils2.showShortResToast(CallRecordActivity.this, PnasErrorCode.transferErrorCode(code));
                }
            }
        }
    }

    /**
     * Returns null when nothing is highlighted (position -1), when the position is past the
     * adapter's end, or when views are missing.
     */
    public final ZenlavioCallLog getSelectedCallLog() {
        if (listView != null && adapter != null) {
            int currentPosition = listView.getSelectedItemPosition();
            if (currentPosition >= 0 && currentPosition < adapter.getCount()) {
                return adapter.getItem(currentPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onCenterKey() {
        // The center key and the bottom-left image both lead here, so either opens the menu for
        // the highlighted entry.
        dialSelected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_left_img:
                onCenterKey();
                break;
            case R.id.bottom_right_img:
                finish();
                break;
            default:
                break;
        }
    }

    public void dialSelected() {
        // May be -1 with no selection; showCallTypeMenu rejects that and shows nothing.
        int currentPosition = listView.getSelectedItemPosition();
        showCallTypeMenu(currentPosition);
    }

    /**
     * The item types are the codes the listener in showCallTypeMenu switches on. Group call (0) is
     * always first and delete (3) always last; video group call (1) needs supportsCore and an
     * unencrypted group, and messaging (2) needs supportsAudio.
     */
    public final ArrayList<PublicItem> buildGroupMenuItems(boolean isGroupEncrypt) {
        ArrayList<PublicItem> li = new ArrayList<PublicItem>();
        PublicItem item0 = new PublicItem();
        item0.setItemType(0);
        item0.setResId(R.string.group_call);
        li.add(item0);
        if (DeviceFeatureFlags.supportsCore && !isGroupEncrypt) {
            item0 = new PublicItem();
            item0.setItemType(1);
            item0.setResId(R.string.video_group_call);
            li.add(item0);
        }
        if (DeviceFeatureFlags.supportsAudio) {
            item0 = new PublicItem();
            item0.setItemType(2);
            item0.setResId(R.string.menu_call_sms);
            li.add(item0);
        }
        item0 = new PublicItem();
        item0.setItemType(3);
        item0.setResId(R.string.delete);
        li.add(item0);
        return li;
    }

    /**
     * Add-to-favorites (type 4) must stay at index 0, because showCallTypeMenu drops index 0 for
     * numbers already in favorites. Full duplex (6) is left out when local E2EE is on with code
     * mode 1, the same condition under which dialCallLog downgrades a full-duplex redial to half
     * duplex.
     */
    public final ArrayList<PublicItem> buildContactMenuItems() {
        ArrayList<PublicItem> li = new ArrayList<PublicItem>();
        PublicItem item0 = new PublicItem();
        item0.setItemType(4);
        item0.setResId(R.string.menu_contact_add);
        li.add(item0);
        item0 = new PublicItem();
        item0.setItemType(5);
        item0.setResId(R.string.half_duplex_voice_call);
        li.add(item0);
        if (!PnasConfigUtil.getInstance().getLocalE2EE() || PnasConfigUtil.getInstance().getE2EECodeMode() != 1) {
            item0 = new PublicItem();
            item0.setItemType(6);
            item0.setResId(R.string.full_duplex_voice_call);
            li.add(item0);
        }
        if (DeviceFeatureFlags.supportsCore) {
            item0 = new PublicItem();
            item0.setItemType(7);
            item0.setResId(R.string.menu_call_video);
            li.add(item0);
        }
        if (DeviceFeatureFlags.supportsAudio) {
            item0 = new PublicItem();
            item0.setItemType(2);
            item0.setResId(R.string.menu_call_sms);
            li.add(item0);
        }
        item0 = new PublicItem();
        item0.setItemType(3);
        item0.setResId(R.string.delete);
        li.add(item0);
        return li;
    }

    /**
     * The call type codes passed to makeCall match the mode values read by dialCallLog and
     * updateCallTypeLabel: 3 group, 4 video group, 1 half duplex, 0 full duplex, 2 video.
     */
    public final void startGroupCall(String number) {
        CallManager2.makeCall(3, number);
    }

    public final void startVideoGroupCall(String number) {
        CallManager2.makeCall(4, number);
    }

    /**
     * The conversation id is looked up by number, and the group flag comes from the record's call
     * type rather than from the number.
     */
    public final void openConversation(String name, String number, int callTypeDesc) {
        Intent intent = new Intent(this.context, MessageActivity.class);
        int conversationId = PnasConversationUtil.getInstance().queryConversationId(number, false);
        intent.putExtra("key_conversion_id", conversationId);
        intent.putExtra("key_conversion_name", name);
        intent.putExtra("key_conversion_number", number);
        boolean val = ZenlavioCallSession.isGroupCall(callTypeDesc);
        intent.putExtra("key_is_group", val);
        startActivity(intent);
    }

    /**
     * Deletes the stored record, then removes the row by the position captured when the menu
     * opened, so the adapter drops it without a reload; the label is refreshed because the
     * highlighted row may have shifted.
     */
    public final void deleteCallLog2(int recordId, int currentPosition) {
        PnasCallLogUtil.getInstance().deleteCallLog(recordId);
        if (adapter.getItems() != null) {
            adapter.getItems().remove(currentPosition);
            adapter.notifyDataSetChanged();
            updateCallTypeLabel(listView.getSelectedItemPosition() < 0 ? 0 : listView.getSelectedItemPosition());
        }
        ToastUtils2.showShortResToast(CallRecordActivity.this, R.string.delete_succeed);
    }

    public final void addFavoriteContact3(String number, String name) {
        // Stored so onFavoriteContactChangedCallbackEvent can match the asynchronous result to
        // this request.
        this.favoriteNumber = number;
        PnasContactUtil.getInstance().addFavoriteContact(number, name);
    }

    public final void startHalfDuplexCall(String number) {
        CallManager2.makeCall(1, number);
    }

    public final void startFullDuplexCall(String number) {
        CallManager2.makeCall(0, number);
    }

    public final void startVideoCall(String number) {
        CallManager2.makeCall(2, number);
    }

    public final void showCallTypeMenu(final int currentPosition) {
        // Only one menu at a time; a second click while it is open does nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Rejects -1 from an empty selection and any position past the adapter's end.
        if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
            return;
        }

        final ZenlavioCallLog callLog = adapter.getItem(currentPosition);

        if (callLog == null) {
            return;
        }

        final String number = callLog.getNumber();
        final String name = callLog.getName();

        final int mode = callLog.getOptCallTypeDesc();
        LogUtil2.debug("CallRecordActivity", "mode = " + mode + " number =" + number);

        // The user domain is stripped only for validation; the group lookup and every menu action
        // use the number as stored.
        final ZenlavioDialerRuleResult ruleResult = validateCallNumber(PnasContactUtil.removeUserDomain(number));
        ArrayList<PublicItem> items = null;

        // A null rule result, from an empty, invalid or own number, falls through to the contact
        // menu; validateCallNumber has already shown a toast for the last two.
        if (ruleResult != null && ruleResult.isGroup()) {
            boolean isGroupEncrypt = false;
            ZenlavioGroupContact contact = PnasContactUtil.getInstance().getGroupContact(number);
            // A group counts as encrypted only when the code mode is 1 and the group's own encrypt
            // flag is 1, which removes video group call from its menu.
            if (PnasConfigUtil.getInstance().getE2EECodeMode() == 1 && contact != null && contact.getGrpEncrypt() == 1) {
                isGroupEncrypt = true;
            }
            items = buildGroupMenuItems(isGroupEncrypt);
        } else {
            items = buildContactMenuItems();
            if (PnasContactUtil.getInstance().isMyFavoriteContact(number)) {
                // Drops the add-to-favorites entry, which buildContactMenuItems always puts first.
                items.remove(0);
            }
        }
        final ArrayList<PublicItem> finalItems = items;
        // Dispatch goes by item type rather than position, because the menus vary in length and
        // order with flags and encryption settings.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the reference lets the next showCallTypeMenu call through its isShowing
                // guard.
                dialog = null;
                int itemType = finalItems.get(position).getItemType();
                switch (itemType) {
                    case 0:
                        startGroupCall(number);
                        break;
                    case 1:
                        startVideoGroupCall(number);
                        break;
                    case 2:
                        openConversation(name, number, callLog.getOptCallTypeDesc());
                        break;
                    case 3:
                        deleteCallLog2(callLog.getId(), currentPosition);
                        break;
                    case 4:
                        addFavoriteContact3(number, name);
                        break;
                    case 5:
                        startHalfDuplexCall(number);
                        break;
                    case 6:
                        startFullDuplexCall(number);
                        break;
                    case 7:
                        startVideoCall(number);
                        break;
                    default:
                        break;
                }
            }
        };

        PublicItemDialog.PublicItemDialogBuilder builder =
                new PublicItemDialog.PublicItemDialogBuilder(this);
        builder.setItems(items);
        builder.setOnItemClickListener(itemClickListener);
        // Kept so the open-menu guard and onPause can reach this dialog.
        dialog = builder.show();
    }

    public final void updateCallTypeLabel(int position) {
        // The label is hidden when the list is empty or supportsPush is off. A position past the
        // end is clamped: with 5 entries and position 7 the last entry, index 4, is used, as after
        // a deletion.
        if (callLogs.size() > 0 && DeviceFeatureFlags.supportsPush) {

            if (position >= callLogs.size()) {
                position = callLogs.size() - 1;
            }

            ZenlavioCallLog logItem = callLogs.get(position);
            int modeSelectPosition = logItem.getOptCallTypeDesc();
            // Call type codes 6 and 13 share one label; any code not listed here shows the
            // unknown-type label.
            if (modeSelectPosition == 3) {
                bottomLayout.setMiddleText(R.string.group_call);
            } else if (modeSelectPosition == 4) {
                bottomLayout.setMiddleText(R.string.menu_call_video);
            } else if (modeSelectPosition == 0) {
                bottomLayout.setMiddleText(R.string.menu_call_full);
            } else if (modeSelectPosition == 1) {
                bottomLayout.setMiddleText(R.string.menu_call_half);
            } else if (modeSelectPosition == 2) {
                bottomLayout.setMiddleText(R.string.video_call);
            } else if (modeSelectPosition == 6
                    || modeSelectPosition == 13) {
                bottomLayout.setMiddleText(R.string.video_pull);
            } else if (modeSelectPosition == 14) {
                bottomLayout.setMiddleText(R.string.video_backaul);
            } else if (modeSelectPosition == 11) {
                bottomLayout.setMiddleText(R.string.video_broadcast);
            } else if (modeSelectPosition == 10) {
                bottomLayout.setMiddleText(R.string.voice_broadcast);
            } else if (modeSelectPosition == 8) {
                bottomLayout.setMiddleText(R.string.video_push);
            } else {
                bottomLayout.setMiddleText(R.string.call_type_unkown);
            }
        } else {
            bottomLayout.setMiddleTextVisible(android.view.View.INVISIBLE);
        }
    }

    /**
     * Redials using the call type stored with the record. Mode 0 becomes half duplex when local
     * E2EE is on with code mode 1, and modes outside 0 to 4 place no call.
     */
    public final void dialCallLog(int position) {

        String callNumber = callLogs.get(position).getNumber();
        int mode = callLogs.get(position).getOptCallTypeDesc();

        if (mode == 3) {//group call
            CallManager2.makeCall(3, callNumber);
        } else if (mode == 4) {//video group call
            CallManager2.makeCall(4, callNumber);
        } else if (mode == 0) {//full duplex call
            if (PnasConfigUtil.getInstance().getLocalE2EE() && PnasConfigUtil.getInstance().getE2EECodeMode() == 1) {
                CallManager2.makeCall(1, callNumber);
            } else {
                CallManager2.makeCall(0, callNumber);
            }
        } else if (mode == 1) {//half duplex call
            CallManager2.makeCall(1, callNumber);
        } else if (mode == 2) {//video call
            CallManager2.makeCall(2, callNumber);
        }

    }

    /**
     * Returns null for empty input without a toast, for a number the dialer rule maps to an empty
     * call number, and for the user's own number, the last two with a toast.
     */
    public final ZenlavioDialerRuleResult validateCallNumber(String toCall) {
        if (TextUtils.isEmpty(toCall)) {
            return null;
        }

        ZenlavioDialerRuleResult dialerRuleResult = dialerRule.validCallNumber(toCall);
        if (TextUtils.isEmpty(dialerRuleResult.getCallDn())) {
            ToastUtils2.showShortResToast(this, R.string.invalid_number);
            return null;
        }

        if (dialerRuleResult.getCallDn().equals(UserData.getUdn())) {
            ToastUtils2.showShortResToast(this, R.string.can_not_call_self);
            return null;
        }
        return dialerRuleResult;
    }

}
