/*
 * Shows the user's groups in a ListView, with the adapter marking the standby group, and offers
 * per-group calls, messaging, details and standby selection. There are two refresh paths.
 * updateData reloads the whole group list and runs at view creation and on
 * GroupsChangedCallbackEvent. updateStandbyGroup only updates the standby marker, and it is all
 * that resume, becoming visible, and StandbyGroupInfoChangedCallbackEvent trigger. Taps depend on
 * feature flags, the soft-left key opens the option menu, and the aux key starts a group call to
 * the selected group. optionDialog is shared by these paths and is dismissed on pause or hide.
 */
package com.dradarex.fragment;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.ui.adapter.GroupAdapter;
import app.ui.dialog.OptionItemDialog;
import app.util2.LogUtil2;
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
import com.dradarex.entity.OptionItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.GroupMemberActivity;
import com.dradarex.ui.message.MessageActivity;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.GroupsChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StandbyGroupInfoChangedCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends KeyFragment{
    public static String logTag = "GroupFragment";

    public CommunicationActivity activity;

    public GroupAdapter adapter;//群组适配器

    public ListView listView;//群组列表

    public Dialog optionDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CommunicationActivity; updateData and the standby menu action call
        // it.
        activity = (CommunicationActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil2.debug(logTag, "onCreateView enter");
        // onCreateView can run more than once for the same fragment instance, and EventBus throws
        // when an object is registered twice, hence the guard. Unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View fragView = inflater.inflate(R.layout.fragment_list, container, false);
        initViews(fragView);
        // A full load is needed here because onResume only refreshes the standby marker, not the
        // list.
        updateData();
        return fragView;
    }


    public final void initViews(View fragView){
        listView = fragView.findViewById(R.id.listview);
        adapter = new GroupAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two flags are checked independently, so with both set a tap opens the member
                // screen and also the menu. The early return when not current skips both.
                if(DeviceFeatureFlags.supportsPush)
                {
                    if (!currentFragment) return;
                    openGroupDetail(position);
                }

                if(DeviceFeatureFlags.legacyMode)
                {
                    showOptionDialog(position);
                }
            }
        });
    }

    /**
     * Unlike openGroupMembers, this also passes the encryption flag. There is no range check; it
     * relies on the position coming from a ListView click.
     */
    public final void openGroupDetail(int position) {
        ZenlavioGroupContact groupContact = adapter.getItem(position);
        if (groupContact == null) return;
        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
        intent.putExtra("key_group_name", groupContact.getGroupName());
        intent.putExtra("key_group_number", groupContact.getGroupGdn());
        intent.putExtra("key_group_encrypt", groupContact.getGrpEncrypt());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        LogUtil2.debug(logTag, "onResume enter");
        super.onResume();
        // Only the standby marker is refreshed on resume; the list is reloaded by events.
        updateStandbyGroup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same cleanup as on hide: dismiss the dialog and clear the reference so a later
        // showOptionDialog is not blocked.
        if (optionDialog != null){
            optionDialog.dismiss();
            optionDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateStandbyGroup();
        }else {
            if (optionDialog != null){
                optionDialog.dismiss();
                optionDialog = null;
            }
        }
    }

    public boolean isListEmpty() {
        // False when no view exists, so a fragment without an adapter is not reported as empty.
        if (adapter == null) {
            return false;
        }
        return adapter.getCount() <= 0;
    }

    /**
     * The list is passed to the adapter unsorted. When this is the current fragment, the left soft
     * label needs at least one group, and the middle label also needs supportsPush.
     */
    public final void updateData(){
        if (adapter != null){
            LogUtil2.debug(logTag, "updateData adapter != null");
            List<ZenlavioGroupContact> groupList = PnasContactUtil.getInstance().getMyGroupList_NoBG();
            adapter.setGroups(groupList);
            adapter.notifyDataSetChanged();

            if (currentFragment){

                activity.setMiddleTextVisible(groupList.size() > 0 && DeviceFeatureFlags.supportsPush);

                activity.setLeftTextVisible(groupList.size() > 0);
            }
        }
    }



    /**
     * Reads the standby gdn and lets the adapter mark the matching row; the list contents are
     * unchanged.
     */
    public final void updateStandbyGroup() {
        if (adapter != null) {
            String standbyGroupGdn = PnasContactUtil.getInstance().getStandbyGroupGdn();
            adapter.setStandbyGroupGdn(standbyGroupGdn);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupsChangedCallbackEvent event) {
        // The list is reloaded first and then the standby marker is applied to the new rows.
        updateData();
        updateStandbyGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStandbyGroupInfoChangedCallbackEvent(StandbyGroupInfoChangedCallbackEvent event) {
        updateStandbyGroup();
    }

    @Override
    public void onAuxKey() {
        LogUtil2.debug(logTag, "onPttDown");
        ZenlavioGroupContact groupContact = getSelectedGroup();
        if (groupContact != null) {
            CallManager2.makeCallWithOptions2(3, groupContact.getGroupGdn(), false, true);
        } else {
            ToastUtils2.showShortResToast(getActivity(), R.string.standby_group_null);
        }
    }

    /**
     * Returns null when there is no view, no selection (-1), or an out-of-range position.
     */
    public final ZenlavioGroupContact getSelectedGroup() {
        if (listView == null || adapter == null) {
            return null;
        }
        int currentPosition = listView.getSelectedItemPosition();
        if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(currentPosition);
    }

    @Override
    public void onSoftLeftKey() {
        LogUtil2.debug(logTag, "KeyEventOK");
        if (listView == null) {
            LogUtil2.debug(logTag, "KeyEventOK, listView == null");
            return;
        }
        // Can be INVALID_POSITION when nothing is focused; showOptionDialog rejects it.
        int currentPosition = listView.getSelectedItemPosition();
        showOptionDialog(currentPosition);
    }

    /**
     * A group counts as encrypted only when the config code mode is 1 and the group's own flag is
     * 1; only then is video hidden. Voice is always first. Detail info appears only with
     * supportsPush off, since with it on a tap opens the member screen. Set-standby appears only
     * for groups that are not already standby: if group A is standby, A's menu lacks it and B's
     * has it.
     */
    public final ArrayList<OptionItem> buildOptionItems(ZenlavioGroupContact groupContact) {
        boolean isEncryptGroup = PnasConfigUtil.getInstance().getE2EECodeMode() == 1
                && groupContact.getGrpEncrypt() == 1;
        ArrayList<OptionItem> menus = new ArrayList<>();
        OptionItem option = new OptionItem();
        option.setType(0);
        option.setName(getString(R.string.voice_group_call));
        menus.add(option);

        if (DeviceFeatureFlags.supportsCore && !isEncryptGroup) {
            option = new OptionItem();
            option.setType(1);
            option.setName(getString(R.string.video_group_call));
            menus.add(option);
        }
        if (DeviceFeatureFlags.supportsAudio) {
            option = new OptionItem();
            option.setType(2);
            option.setName(getString(R.string.menu_call_sms));
            menus.add(option);
        }
        if (!DeviceFeatureFlags.supportsPush) {
            option = new OptionItem();
            option.setType(3);
            option.setName(getString(R.string.detail_info));
            menus.add(option);
        }
        if (!groupContact.getGroupGdn().equals(PnasContactUtil.getInstance().getStandbyGroupGdn())) {
            option = new OptionItem();
            option.setType(4);
            option.setName(getString(R.string.menu_set_standby));
            menus.add(option);
        }
        return menus;
    }

    public final void openMessageActivity(ZenlavioGroupContact groupContact) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // The true argument asks for the group conversation for this gdn; the extras pass its id,
        // name, gdn and a group flag.
        int converid = PnasConversationUtil.getInstance().queryConversationId(groupContact.getGroupGdn(), true);
        intent.putExtra("key_conversion_id", converid);
        intent.putExtra("key_conversion_name", groupContact.getGroupName());
        intent.putExtra("key_conversion_number", groupContact.getGroupGdn());
        intent.putExtra("key_is_group", true);
        startActivity(intent);
    }

    public final void openGroupMembers(ZenlavioGroupContact groupContact) {
        // Unlike openGroupDetail, this omits the encryption extra.
        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
        intent.putExtra("key_group_name", groupContact.getGroupName());
        intent.putExtra("key_group_number", groupContact.getGroupGdn());
        startActivity(intent);
    }

    public final void showOptionDialog(int currentPosition) {
        LogUtil2.debug(logTag, "showOptionDialog");
        // The guards are the same as in ContactsFragment: a dialog already showing, no adapter,
        // out-of-range position, or null item.
        if (optionDialog != null && optionDialog.isShowing()) {
            LogUtil2.debug(logTag, "showOptionDialog, dialog != null && dialog.isShowing()");
            return;
        }
        if (adapter == null){
            LogUtil2.debug(logTag, "showOptionDialog, adapter == null");
            return;
        }
        if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
            LogUtil2.debug(logTag, "showOptionDialog, position=" + currentPosition + ", adapter.getCount() = " + adapter.getCount());
            return;
        }

        final ZenlavioGroupContact groupContact = adapter.getItem(currentPosition);
        if (groupContact == null) {
            LogUtil2.debug(logTag, "showOptionDialog,contact == null ");
            return;
        }

        // Held as final so the listener can map a clicked row back to its type. Hidden entries
        // shift the rows: with video off, row 1 is messaging (type 2).
        final ArrayList<OptionItem> menus = buildOptionItems(groupContact);

        OptionItemDialog.OptionItemDialogBuilder builder = new OptionItemDialog.OptionItemDialogBuilder(getContext());
        builder.setItems(menus);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reference is cleared on any selection so the next menu can open.
                optionDialog = null;
                switch (menus.get(position).getType()) {
                    case 0:
                        CallManager2.makeCall(3, groupContact.getGroupGdn());
                        break;
                    case 1:
                        CallManager2.makeCall(4, groupContact.getGroupGdn());
                        break;
                    case 2:
                        openMessageActivity(groupContact);
                        break;
                    case 3:
                        openGroupMembers(groupContact);
                        break;
                    case 4:
                        String mGroupName = groupContact.getGroupName();
                        String mGroupGdn = groupContact.getGroupGdn();
                        int mGroupType = groupContact.getGroupType();
                        // This only asks the activity to change the standby group; the marker in
                        // this list changes when updateStandbyGroup next runs.
                        activity.setStandbyGroup3(mGroupName, mGroupGdn, mGroupType);
                        break;
                }
            }
        });
        // The shown dialog is kept so pause, hide and the showing guard can act on it.
        optionDialog = builder.show();
    }

}
