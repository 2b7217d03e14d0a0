/*
 * Shows every user contact from the local database in a list, loaded in pages of fifty and
 * refreshed from the server on demand. Database queries run on one background thread and post a
 * ContactListEvent through EventBus; the main-thread handler hands the list to the adapter and,
 * after a full reload, updates the count label. Selecting the last row loads the next page, while
 * the soft left key (or a click in legacy mode) opens an action menu for the selected contact. A
 * refresh asks the library to update all contacts, and the completion arrives as an
 * OprResponseEvent that triggers a reload.
 */
package com.dradarex.fragment;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.ui.adapter.ContactAdapter;
import app.ui.dialog.OptionItemDialog;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyFragment;
import com.dradarex.entity.OptionItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.message.MessageActivity;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.FavoriteContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.OprResponseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录联系人列表，分页加载
 */
public class ContactsCommonFragment extends KeyFragment {

    /**
     * Host activity, taken in onCreate; used for toasts and for showing or hiding its left
     * soft-key label.
     */
    private CommunicationActivity activity;

    private ContactAdapter adapter;

    /**
     * Pages loaded so far, written on the executor thread; a reload replaces it with the first
     * page, and paging appends to it, and the same reference is posted to the adapter.
     */
    private List<ZenlavioLocalContact> contacts = new ArrayList<>();

    /**
     * Start row of the latest query; set to 0 on reload and to the loaded size before each next
     * page.
     */
    private int offset = 0;

    private int pageSize = 50;

    private TextView countView;
    private ListView listView;

    private Dialog menuDialog;

    /**
     * Set only by a menu-triggered refresh, so the result toast appears for that refresh and not
     * for the automatic update started in onCreateView.
     */
    private boolean refreshRequested = false;

    /**
     * UDN of the latest add-favorite request, used to match the change callback to this fragment's
     * request.
     */
    private String pendingFavoriteUdn;

    /**
     * Library contact count minus one, computed on each reload; clamped to zero before display.
     */
    private int totalCount = 0;

    /**
     * Static, so it is shared by every instance of this fragment; set by refreshContacts and
     * cleared by any OprResponseEvent.
     */
    private static boolean isRefreshing = false;

    /**
     * Created lazily; being single-threaded, reload and page tasks run one at a time in submission
     * order.
     */
    private ExecutorService executor = null;

    /**
     * isUpdate is true for a full reload, which also refreshes the count and selection, and false
     * for an appended page, which only refreshes the rows.
     */
    public static class ContactListEvent {
        public List<ZenlavioLocalContact> contacts = new ArrayList<>();
        public boolean isUpdate;

        public ContactListEvent(boolean update, List<ZenlavioLocalContact> contacts) {
            this.contacts = contacts;
            this.isUpdate = update;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteContactChangedCallbackEvent(
            FavoriteContactChangedCallbackEvent event) {
        // Events for other UDNs are ignored; status 16 shows the success toast, 32 the failure
        // toast, and any other status shows nothing.
        if (event.getUdn().equals(pendingFavoriteUdn)) {
            if (event.getStatus() == 16) {
                ToastUtils2.showShortResToast(activity, R.string.add_success);
            } else if (event.getStatus() == 32) {
                ToastUtils2.showShortResToast(activity, R.string.add_fail);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOprResponseEvent(@NonNull final OprResponseEvent event) {
        LogUtil2.debug("ContactsCommonFragment", "onOprResponseEvent" + event.getOpr() + "," + event.getResult());
        // Cleared for every operation code, before the code is checked.
        isRefreshing = false;
        // 6: 全部联系人更新完成
        if (event.getOpr() == 6) {
            switch (event.getResult()) {
                // Result 0 reloads whether or not the user asked; any result other than 0 or 1
                // leaves refreshRequested set for the next completion.
                case 0:
                    reloadContacts();
                    if (refreshRequested) {
                        refreshRequested = false;
                        ToastUtils2.showShortResToast(getActivity(), R.string.refresh_success);
                    }
                    break;
                case 1:
                    if (refreshRequested) {
                        refreshRequested = false;
                        ToastUtils2.showShortResToast(getActivity(), R.string.refresh_fail);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CommunicationActivity) getActivity();
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Views must be bound first, because reloadContacts does nothing while the adapter is
        // null.
        bindViews(view);
        reloadContacts();
        // The cached database is shown at once; this update's completion (operation 6, result 0)
        // reloads the list again.
        PnasContactUtil.getInstance().updateAllUserContact();
        return view;
    }

    private void bindViews(View v) {
        countView = v.findViewById(R.id.member_list);
        listView = v.findViewById(R.id.listview);

        countView.setVisibility(View.VISIBLE);
        adapter = new ContactAdapter(getContext());
        listView.setAdapter(adapter);

        // Paging follows key-driven selection, not scrolling: reaching the last row starts the
        // next query.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothScrollToPosition(position);
                // 选中最后一项时加载下一页
                if (position == adapter.getCount() - 1) {
                    // Compares against the count minus one, as totalCount does. For a reported
                    // count of 121 the limit is 120: pages load at 0, 50 and 100, after which 120
                    // is not below 120 and paging stops.
                    if (contacts.size() < PnasContactUtil.getInstance().getAllUserContactCount() - 1) {
                        LogUtil2.debug("ContactsCommonFragment", "contactsList = " + contacts.size() + "start=" + offset);
                        getOrCreateExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Read inside the task, so a page queued behind another starts
                                // after the earlier page has been appended.
                                offset = contacts.size();
                                List<ZenlavioLocalContact> lists = PnasContactUtil.getInstance().queryContactList(
                                        ZenlavioLocalContact_All.getMyAllContactDBTag(), null, offset, pageSize, true, false, true);
                                contacts.addAll(lists);
                                // Posts the same growing list with isUpdate false, so the count
                                // label and selection stay as they are.
                                EventBus.getDefault().post(new ContactListEvent(false, contacts));
                            }
                        });
                    } else {
                        LogUtil2.debug("ContactsCommonFragment", "contactsList = " + contacts.size() + "ZenlavioLocalContact_All.Total = " + (PnasContactUtil.getInstance().getAllUserContactCount() - 1));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside legacy mode a click does nothing; the menu comes from the soft left key
                // instead.
                if (DeviceFeatureFlags.legacyMode) {
                    showContextMenu(position);
                }
            }
        });

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause, and when hidden below, then clearing the field stops a stale dialog
        // from blocking showContextMenu's showing check.
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
        }
    }

    /**
     * Synchronized so two callers cannot each create an executor.
     */
    private synchronized ExecutorService getOrCreateExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void reloadContacts() {
        if (adapter == null) return;
        getOrCreateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A reload drops every earlier page and restarts at the first page.
                offset = 0;
                contacts = PnasContactUtil.getInstance().queryContactList(
                        ZenlavioLocalContact_All.getMyAllContactDBTag(),
                        null, offset, pageSize, true, false, true
                );
                totalCount = (int) PnasContactUtil.getInstance().getAllUserContactCount() - 1;
                EventBus.getDefault().post(new ContactListEvent(true, contacts));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateContactListEvent(ContactListEvent event) {
        adapter.setContacts(event.contacts);
        adapter.notifyDataSetChanged();
        if (event.isUpdate){
            // A library count of 0 would give -1 here, so it is shown as (0).
            if (totalCount < 0) {
                totalCount = 0;
            }
            String total = "(" + totalCount + ")";
            countView.setText(total);

            // Reads the field, which after a reload holds the same list as the event.
            if (contacts.size() > 0) {
                listView.setSelection(0);
            }
            // The activity's label is only changed while this fragment is the current one, showing
            // it when there are contacts.
            if (currentFragment) {
                activity.setLeftTextVisible(contacts.size() > 0);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public boolean isAdapterEmpty() {
        // Before the view exists this reports not empty.
        if (adapter == null) {
            return false;
        }

        return adapter.getCount() <= 0;
    }

    @Override
    public void onSoftLeftKey() {
        LogUtil2.debug("ContactsCommonFragment", "KeyEventOK");
        if (listView == null) {
            return;
        }
        // With no selection this is -1, which showContextMenu rejects as out of range.
        int position = listView.getSelectedItemPosition();
        showContextMenu(position);
    }

    @Override
    public void onAuxKey() {
        LogUtil2.debug("ContactsCommonFragment", "onPttDown");
        // With a selected contact the key starts a type-1 call, the same as the menu's half-call
        // item. Otherwise the PTT key status is set to 0, and a toast shows unless the result is 0
        // or -1.
        boolean enable = false;
        ZenlavioLocalContact contact = null;
        if (listView != null &&
                adapter != null) {
            int index = listView.getSelectedItemPosition();
            if (index >= 0 &&
                    index < adapter.getCount()) {
                contact = adapter.getItem(index);
                if (contact != null) {
                    enable = true;
                }
            }
        }
        if (enable) {
            CallManager2.makeCall(1, contact.getUdn());
        } else {
            int result = PnasCallUtil.getInstance().setPttKeyStatus(0);
            if (result != 0 && result != -1) {
                ToastUtils2.showShortResToast(getActivity(), PnasErrorCode.transferErrorCode(result));
            }
        }
    }

    private void showContextMenu(int index) {
        // Returns without showing anything if a menu is already up, the adapter is missing, the
        // index is outside the adapter or the row is null.
        if (menuDialog != null &&
                menuDialog.isShowing()) {
            return;
        }

        if (adapter == null) {
            return;
        }
        if (index < 0  ||
                index>=adapter.getCount()) {
            return;
        }

        final ZenlavioLocalContact contact = adapter.getItem(index);
        if (contact == null) {
            return;
        }

        final ArrayList<OptionItem> menus = buildMenuOptions(contact.getUdn());

        OptionItemDialog.OptionItemDialogBuilder builder = new OptionItemDialog.OptionItemDialogBuilder(getContext());
        builder.setItems(menus);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared on every choice so the next menu is not blocked by the showing check.
                menuDialog = null;
                // Switches on the item type rather than the position, because buildMenuOptions
                // leaves some items out and the positions shift.
                switch (menus.get(position).getType()) {
                    case 0:
                        // Stored before the request so the favorite-changed callback can be
                        // matched to it.
                        pendingFavoriteUdn = contact.getUdn();
                        PnasContactUtil.getInstance().addFavoriteContact(contact.getUdn(), contact.getName());
                        break;
                    case 1:
                        CallManager2.makeCall(0, contact.getUdn());
                        break;
                    case 2:
                        CallManager2.makeCall(1, contact.getUdn());
                        break;
                    case 3:
                        CallManager2.makeCall(2, contact.getUdn());
                        break;
                    case 4:
                        openChat(contact);
                        break;
                    case 5:
                        refreshContacts();
                        break;

                }
            }
        });

        menuDialog = builder.show();
    }


    /**
     * Type codes here must match the switch in showContextMenu. Items 2 and 5 are always present,
     * while the others depend on favorite status, E2EE settings and device flags. For a contact
     * already in favorites, with E2EE off and neither flag set, the menu is types 1, 2 and 5.
     */
    private ArrayList<OptionItem> buildMenuOptions(String udn) {
        ArrayList<OptionItem> menus = new ArrayList<>();
        OptionItem item = new OptionItem();

        if (!PnasContactUtil.getInstance().isFavoriteContact(udn)) {
            item.setType(0);
            item.setName(getString(R.string.menu_contact_add));
            menus.add(item);
        }

        // The full-call item is omitted only when local E2EE is on and the E2EE code mode is 1.
        if (!(PnasConfigUtil.getInstance().getLocalE2EE() && PnasConfigUtil.getInstance().getE2EECodeMode() == 1)) {
            item = new OptionItem();
            item.setType(1);
            item.setName(getString(R.string.menu_call_full));
            menus.add(item);
        }


        item = new OptionItem();
        item.setType(2);
        item.setName(getString(R.string.menu_call_half));
        menus.add(item);

        if (DeviceFeatureFlags.supportsCore) {
            item = new OptionItem();
            item.setType(3);
            item.setName(getString(R.string.menu_call_video));
            menus.add(item);
        }

        if (DeviceFeatureFlags.supportsAudio) {
            item = new OptionItem();
            item.setType(4);
            item.setName(getString(R.string.menu_call_sms));
            menus.add(item);
        }

        item = new OptionItem();
        item.setType(5);
        item.setName(getString(R.string.contact_refresh));
        menus.add(item);

        return menus;
    }


    private void openChat(ZenlavioLocalContact contact) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // The conversation is looked up by the contact's UDN as a non-group conversation; its id,
        // name and number go to MessageActivity as extras.
        int conversationId = PnasConversationUtil.getInstance().queryConversationId(contact.getUdn(), false);
        intent.putExtra("key_conversion_id", conversationId);
        intent.putExtra("key_conversion_name", contact.getName());
        intent.putExtra("key_conversion_number", contact.getUdn());
        intent.putExtra("key_is_group", false);
        startActivity(intent);
    }

    private void refreshContacts() {
        // A second request while one is pending only shows the refreshing toast; the flag is
        // cleared when any OprResponseEvent arrives.
        if (!isRefreshing) {
            isRefreshing = true;
            refreshRequested = true;
			PnasContactUtil.getInstance().updateAllUserContact();
        } else {
            ToastUtils2.showShortResToast(activity, R.string.refreshing);
        }
    }

}
