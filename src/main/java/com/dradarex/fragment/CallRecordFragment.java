/*
 * Shows recent call logs in a list and, on the left soft key, opens a context menu for the
 * selected entry. The list is reloaded from the call log store on resume, when the page becomes
 * visible, and when a contact-change event arrives. buildMenuItems chooses the numeric item types
 * from the call type and the feature and encryption settings. The click handler in onSoftLeftKey
 * switches on the same numbers to dial, add a favorite, open messaging or delete the entry. A
 * favorite add is confirmed later through an event that is matched against pendingFavoriteUdn.
 */
package com.dradarex.fragment;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.ui.adapter.CallLogAdapter;
import app.ui.dialog.PublicItemDialog;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyFragment;
import com.dradarex.entity.PublicItem;
import com.dradarex.ui.DialpadActivity;
import com.dradarex.ui.message.MessageActivity;
import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasCallLogUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.ContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FavoriteContactChangedCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRecordFragment extends KeyFragment {
    public CallLogAdapter adapter;
    public DialpadActivity dialpadActivity;
    /**
     * Number last sent to addFavoriteContact; only change events for this number raise a toast.
     */
    public String pendingFavoriteUdn;

    public ListView listView;
    /**
     * Menu dialog currently shown, or null; it is dismissed and cleared when the page pauses or is
     * hidden.
     */
    public Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // for the whole fragment lifetime, even while no view exists.
        EventBus.getDefault().register(this);
        // The host must be a DialpadActivity, otherwise this cast throws ClassCastException.
        this.dialpadActivity = (DialpadActivity) getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteContactChangedCallbackEvent(FavoriteContactChangedCallbackEvent callbackEvent) {
        // Before any add, pendingFavoriteUdn is null and equals returns false, so unrelated events
        // are ignored; status 0x10 shows success, 0x20 shows failure, and any other status shows
        // nothing.
        if (callbackEvent.getUdn().equals(this.pendingFavoriteUdn)) {
            if (callbackEvent.getStatus() == 0x10) {
                ToastUtils2.showShortResToast(getActivity(), R.string.add_success);
            } else if (callbackEvent.getStatus() == 0x20) {
                ToastUtils2.showShortResToast(getActivity(), R.string.add_fail);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_list, container, false);
        initListView(convertView);
        return convertView;
    }

    public final void initListView(View convertView) {
        listView = convertView.findViewById(R.id.listview);
        adapter = new CallLogAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCallLogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can report visibility before onCreateView has run, which is why refreshCallLogs
        // checks adapter for null.
        if (isVisibleToUser) {
            refreshCallLogs();
        } else {
            // Hiding the page closes any open menu so that it is not left showing over another
            // page.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on whichever thread posted the event.
     */
    @Subscribe
    public void ContransChange(ContactChangedCallbackEvent event) {
        refreshCallLogs();
    }

    public final void refreshCallLogs() {
        if (adapter != null) {
            // The log list is fetched anew on every refresh and handed to the adapter, not merged
            // with the previous items.
            List<ZenlavioCallLog> callLogs = PnasCallLogUtil.getInstance().getCallLogList(50);
            adapter.setItems(callLogs);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSoftLeftKey() {

        // With no selection the position is negative, and a position at or past the adapter's
        // count is also rejected, so the menu only opens for a real entry.
        int index = listView.getSelectedItemPosition();
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }

        ZenlavioCallLog zenlavioCallLog = adapter.getItem(index);
        if(zenlavioCallLog == null){
            return;
        }

        String number = zenlavioCallLog.getNumber();
        String name = zenlavioCallLog.getName();
        // The call type decides which items buildMenuItems offers and whether the message screen
        // is opened in group mode.
        int callType = zenlavioCallLog.getOptCallTypeDesc();

        //this menu use list view
        ArrayList<PublicItem> listData = buildMenuItems(callType, number);
        PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(getContext());
        builder.setItems(listData);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后清除dialog引用
                dialog = null;

                // Menu item types are not the makeCall modes: item 1 dials mode 1, item 2 mode 0,
                // item 3 mode 2, item 4 mode 3, and item 5 mode 4.
                int type = listData.get(position).getItemType();
                switch (type) {
                    case 1:
                        //半双工语音呼叫
                        CallManager2.makeCall(1, number);
                        break;
                    case 2:
                        //全双工语音呼叫
                        CallManager2.makeCall(0, number);
                        break;
                    case 3:
                        //视频呼叫
                        CallManager2.makeCall(2, number);
                        break;
                    case 4:
                        //组语音呼叫
                        CallManager2.makeCall(3, number);
                        break;
                    case 5:
                        //组视频呼叫
                        CallManager2.makeCall(4, number);
                        break;
                    case 0:
                        //添加到联系人列表中
                        pendingFavoriteUdn = number;
                        PnasContactUtil.getInstance().addFavoriteContact(number, name);
                        break;
                    case 6:
                        //创建Intent 消息调转到消息界面
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        // The conversation id is looked up by number, and key_is_group is taken
                        // from the log's call type so the message screen knows whether the
                        // conversation is a group one.
                        int conID = PnasConversationUtil.getInstance().queryConversationId(number, false);
                        intent.putExtra("key_conversion_id", conID);
                        intent.putExtra("key_conversion_name", name);
                        intent.putExtra("key_conversion_number",number);
                        intent.putExtra("key_is_group", ZenlavioCallSession.isGroupCall(zenlavioCallLog.getOptCallTypeDesc()));
                        startActivity(intent);
                        break;
                    case 7:
                        // delete this call log
                        PnasCallLogUtil.getInstance().deleteCallLog(zenlavioCallLog.getId());
                        if (adapter.getItems() != null) {
                            //移除这条数据
                            adapter.getItems().remove(index);
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtils2.showShortResToast(dialpadActivity, R.string.delete_succeed);
                        break;
                }
            }
        });
        dialog = builder.show();
    }

    //build menu items
    public final ArrayList<PublicItem> buildMenuItems(int callType, String number) {
        // Item types added here must stay in step with the cases in onSoftLeftKey's switch. For
        // example: callType 1 on a number that is already a favorite, with local E2EE on in code
        // mode 1, supportsCore false and supportsAudio true, yields half-duplex (1), message (6)
        // and delete (7).
        ArrayList<PublicItem> listData = new ArrayList<>();

        // Call types outside 0 to 13 return an empty list, so the menu has no items at all, not
        // even delete.
        if (callType < 0 || callType > 13) {
            return listData;
        }

        //private call types
        if (callType == 1 || callType == 0 ||
                callType == 2 || callType == 6) {

            //add favorite contact item
            if (!PnasContactUtil.getInstance().isFavoriteContact(number)) {
                PublicItem trunkitem = new PublicItem();
                trunkitem.setItemType(0);
                trunkitem.setResId(R.string.menu_contact_add);
                listData.add(trunkitem);
            }

            //add dial private call item
            PublicItem privateitem = new PublicItem();
            privateitem.setItemType(1);
            privateitem.setResId(R.string.half_duplex_voice_call);
            listData.add(privateitem);

            //if local E2EE is on and the E2EE code mode is 1, do not support full-duplex call
            if (!(PnasConfigUtil.getInstance().getLocalE2EE() && PnasConfigUtil.getInstance().getE2EECodeMode() == 1)) {
                privateitem = new PublicItem();
                privateitem.setItemType(2);
                privateitem.setResId(R.string.full_duplex_voice_call);
                listData.add(privateitem);
            }

            //if support video module
            if (DeviceFeatureFlags.supportsCore) {
                privateitem = new PublicItem();
                privateitem.setItemType(3);
                privateitem.setResId(R.string.video_call);
                listData.add(privateitem);
            }
        } else {
            //first step add the group voice call
            PublicItem grouptemp = new PublicItem();

            grouptemp.setItemType(4);
            grouptemp.setResId(R.string.voice_group_call);
            listData.add(grouptemp);

            //if support video module
            if (DeviceFeatureFlags.supportsCore) {
                ZenlavioGroupContact groupContact = PnasContactUtil.getInstance().getGroupContact(number);
                // A missing group contact leaves drain false, so the group video item is still
                // offered.
                boolean drain = false;
                if (PnasConfigUtil.getInstance().getE2EECodeMode() == 1 && groupContact != null) {
                    if (groupContact.getGrpEncrypt() == 1) {
                        drain = true;
                    }
                }
                //if the group is encrypted in E2EE code mode 1, do not support video call
                if (!drain) {
                    grouptemp = new PublicItem();
                    grouptemp.setItemType(5);
                    grouptemp.setResId(R.string.video_group_call);
                    listData.add(grouptemp);
                }
            }
        }

        //if support message module
        if (DeviceFeatureFlags.supportsAudio) {
            PublicItem msgitem = new PublicItem();
            msgitem.setItemType(6);
            msgitem.setResId(R.string.menu_call_sms);
            listData.add(msgitem);
        }

        //add delete menu item, for every call record type
        PublicItem deletemenu = new PublicItem();
        deletemenu.setItemType(7);
        deletemenu.setResId(R.string.delete);
        // Delete is always appended last, so it is the bottom entry whenever the call type is in
        // range.
        listData.add(deletemenu);

        return listData;
    }

}
