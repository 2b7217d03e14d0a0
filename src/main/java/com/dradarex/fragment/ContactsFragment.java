/*
 * Shows the user's favorite contacts in a ListView and offers per-contact actions through an
 * option dialog. The list is loaded from PnasContactUtil, sorted, and handed to the adapter. It is
 * reloaded on resume, when the fragment becomes visible, and on EventBus callbacks. Deleting and
 * refreshing are asynchronous: the menu action records deletingUdn or sets refreshRequested, and
 * the matching event handler later reloads the list and shows the outcome toast. optionDialog is
 * the one dialog this fragment tracks; it is dismissed and cleared on pause or when the fragment
 * is hidden.
 */
package com.dradarex.fragment;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.ui.adapter.ContactAdapter;
import app.ui.dialog.PublicItemDialog;
import app.util.CommonUtils;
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
import com.dradarex.entity.PublicItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.message.MessageActivity;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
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

public class ContactsFragment extends KeyFragment{
    public static String logTag = "ContactsFragment";

    /**
     * Filled by casting the host in onCreate, so the fragment must be hosted by a
     * CommunicationActivity; updateData calls setLeftTextVisible on it.
     */
    public CommunicationActivity activity;

    public ContactAdapter adapter;//联系人适配器

    public ListView listView;//联系人列表

    /**
     * While this is non-null and showing, showOptionDialog returns early, so only one menu can be
     * open. It is set back to null on item click, pause and hide, so the next open is not blocked.
     */
    public Dialog optionDialog;

    /**
     * One list instance is reused: updateData clears and refills it, then passes the same instance
     * to the adapter.
     */
    public List<ZenlavioLocalContact> contactsList = new ArrayList<>();

    /**
     * Udn of the last contact whose unpin was requested. The favorite-change handler ignores
     * events for any other udn. It is not cleared after a result arrives, so a later event for the
     * same udn also reloads the list.
     */
    public String deletingUdn;

    /**
     * Set only by the refresh menu item and reset by onMemberUpdate, so only the first
     * contact-change event after a user refresh shows a toast.
     */
    public boolean refreshRequested = false;


    /**
     * ThreadMode.MAIN delivers this on the UI thread, so views and toasts can be used directly.
     * For the matching udn, status 64 shows the success toast, 128 shows the failure toast, and
     * any other status shows nothing; every matching event reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteContactChangedCallbackEvent(FavoriteContactChangedCallbackEvent event) {
        if (deletingUdn != null && deletingUdn.equals(event.getUdn())) {
            switch (event.getStatus()) {
                case 64:
                    ToastUtils2.showShortResToast(getActivity(), R.string.delete_success);
                    break;

                case 128:
                    ToastUtils2.showShortResToast(getActivity(), R.string.delete_fail);
                    break;

                default:
                    break;
            }

            updateData();
            LogUtil2.debug(logTag, "onFavoriteContactChangedCallbackEvent enter");
        }

        return;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, paired with unregister in onDestroy. Events
        // that arrive before the view exists are harmless, because updateData does nothing while
        // adapter is null.
        EventBus.getDefault().register(this);
        activity = (CommunicationActivity) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_list, container, false);
        initViews(fragView);

        return fragView;
    }

    public final void initViews(View fragView){
        listView = fragView.findViewById(R.id.listview);
        // A new adapter is created each time the view is built. Its being non-null is what
        // updateData and showOptionDialog use to tell that the view exists.
        adapter = new ContactAdapter(getContext());
        listView.setAdapter(adapter);
        // A tap opens the menu only in legacyMode; otherwise the menu is reached through the
        // soft-left key.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(DeviceFeatureFlags.legacyMode)
                {
                    showOptionDialog(position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload on every resume so changes made while paused are shown.
        updateData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the paused screen, and nulling lets a
        // later showOptionDialog open a new one.
        if (optionDialog != null){
            optionDialog.dismiss();
            optionDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, reload; when hidden, close any open menu, as onPause does.
        if (isVisibleToUser) {
            updateData();
        }else {
            if (optionDialog != null){
                optionDialog.dismiss();
                optionDialog = null;
            }
        }
    }

    /**
     * Fetches favorites, applies sortContacts and then sortOnlineFirst, and pushes the result to
     * the adapter. Sorting is skipped for an empty list. When this is the current fragment, the
     * activity's left soft label is shown only if at least one contact exists, so with 0 contacts
     * it is hidden.
     */
    public final void updateData(){
        LogUtil2.debug(logTag, "updateData");
        // Before onCreateView the adapter is null, and calls from early events are skipped
        // entirely.
        if (adapter != null){
            contactsList.clear();
            contactsList.addAll(PnasContactUtil.getInstance().getFavoriteContact());
            LogUtil2.debug(logTag, "updateData , contactsList.size=" + contactsList.size());
            if (contactsList.size() > 0) {
                CommonUtils.sortContacts(contactsList);
                CommonUtils.sortOnlineFirst(contactsList);
            }
            adapter.setContacts(contactsList);
            adapter.notifyDataSetChanged();

            // currentFragment comes from KeyFragment; only the current fragment updates the shared
            // activity label.
            if (currentFragment){
                activity.setLeftTextVisible(contactsList.size() > 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 8 does not reload and shows the failure toast only if the user asked for a refresh.
     * Any other status reloads, and shows the success toast if one was asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberUpdate(ContactChangedCallbackEvent event) {
        if (event.getStatus() == 8)
        {
            if (refreshRequested) {
                refreshRequested = false;
                ToastUtils2.showShortResToast(getActivity(), R.string.refresh_fail);
            }
        }
        else
        {
            updateData();
            if (refreshRequested) {
                refreshRequested = false;
                ToastUtils2.showShortResToast(getActivity(), R.string.refresh_success);
            }
        }
    }

    /**
     * Returns false when no view exists yet, so a fragment without an adapter is not reported as
     * empty.
     */
    public boolean isListEmpty() {
        if (adapter == null) {
            return false;
        }
        return adapter.getCount() <= 0;
    }

    @Override
    public void onSoftLeftKey() {
        LogUtil2.debug(logTag, "KeyEventOK");
        if (listView == null) {
            LogUtil2.debug(logTag, "KeyEventOK, listView == null");
            return;
        }
        // With no keyboard selection, ListView reports INVALID_POSITION (-1), which
        // showOptionDialog rejects.
        int currentPosition = listView.getSelectedItemPosition();
        showOptionDialog(currentPosition);
    }

    @Override
    public void onAuxKey() {
        LogUtil2.debug(logTag, "onPttDown");
        ZenlavioLocalContact contact = getSelectedContact();
        if (contact != null) {
            CallManager2.makeCall(1, contact.getUdn());
        } else {
            int ret = PnasCallUtil.getInstance().setPttKeyStatus(0);
            if (ret != 0 && ret != -1) {
                String errorStr = getString(PnasErrorCode.transferErrorCode(ret));
                ToastUtils2.showShortToast(getActivity(), errorStr);
            }
        }
    }

    /**
     * Returns null when there is no view, no selection, or an out-of-range position, for example
     * position 5 in a 5-item list.
     */
    public final ZenlavioLocalContact getSelectedContact() {
        if (listView == null || adapter == null) {
            return null;
        }
        int currentPosition = listView.getSelectedItemPosition();
        if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(currentPosition);
    }

    /**
     * This only issues the request; the outcome arrives later as a ContactChangedCallbackEvent
     * handled by onMemberUpdate.
     */
    public final void refreshFavoritePresence() {
        PnasContactUtil.getInstance().updateFavoriteContactPresenceStatus();
    }

    /**
     * List order is display order, and each item type is the code the click listener switches on.
     * Unpin, half-duplex and refresh are always present. Full-duplex is left out only when local
     * E2EE is on and the code mode is 1; for example, E2EE on with mode 2 still shows it.
     */
    public final ArrayList buildMenuItems() {
        ArrayList<PublicItem> items = new ArrayList<>();
        PublicItem item = new PublicItem();
        item.setItemType(0);
        item.setResId(R.string.menu_unpin);
        items.add(item);

        if (!PnasConfigUtil.getInstance().getLocalE2EE()
                || PnasConfigUtil.getInstance().getE2EECodeMode() != 1) {
            item = new PublicItem();
            item.setItemType(1);
            item.setResId(R.string.full_duplex_voice_call);
            items.add(item);
        }

        item = new PublicItem();
        item.setItemType(2);
        item.setResId(R.string.half_duplex_voice_call);
        items.add(item);

        if (DeviceFeatureFlags.supportsCore) {
            item = new PublicItem();
            item.setItemType(3);
            item.setResId(R.string.video_call);
            items.add(item);
        }

        if (DeviceFeatureFlags.supportsAudio) {
            item = new PublicItem();
            item.setItemType(4);
            item.setResId(R.string.menu_call_sms);
            items.add(item);
        }

        item = new PublicItem();
        item.setItemType(5);
        item.setResId(R.string.contact_refresh);
        items.add(item);

        return items;
    }

    public final void openMessageActivity(ZenlavioLocalContact contact) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // The false argument asks for the one-to-one conversation for this udn; the extras pass
        // its id, name, udn and a non-group flag.
        int converid = PnasConversationUtil.getInstance().queryConversationId(contact.getUdn(), false);
        intent.putExtra("key_conversion_id", converid);
        intent.putExtra("key_conversion_name", contact.getName());
        intent.putExtra("key_conversion_number", contact.getUdn());
        intent.putExtra("key_is_group", false);
        startActivity(intent);
    }

    public final void showOptionDialog(int currentPosition) {
        LogUtil2.debug(logTag, "showOptionDialog");
        // The guards run in this order: a dialog is already showing, there is no view, the
        // position is out of range (including -1), or there is no item at that position.
        if (optionDialog != null && optionDialog.isShowing()) {
            LogUtil2.debug(logTag, "showOptionDialog, dialog != null && dialog.isShowing()");
            return;
        }
        if (adapter == null){
            LogUtil2.debug(logTag, "showOptionDialog, adapter == null");
            return;
        }

        if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
            LogUtil2.debug(logTag, "showOptionDialog, currentPosition=" + currentPosition + ", adapter.getCount() = " + adapter.getCount());
            return;
        }

        final ZenlavioLocalContact contact = adapter.getItem(currentPosition);
        if (contact == null) {
            LogUtil2.debug(logTag, "showOptionDialog,contact == null ");
            return;
        }

        // Held as final so the listener can map a clicked row back to its item type. Optional
        // entries shift the rows: without full-duplex, row 1 is half-duplex (type 2).
        final ArrayList<PublicItem> items = buildMenuItems();
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                optionDialog = null;
                switch (items.get(position).getItemType()) {
                    case 0:
                        // The udn is recorded before the request so the result event can be
                        // matched to it.
                        deletingUdn = contact.getUdn();
                        PnasContactUtil.getInstance().deleteFavoriteContact(contact.getUdn());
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
                        openMessageActivity(contact);
                        break;
                    case 5:
                        // The flag is set before the request so that onMemberUpdate, which
                        // consumes the flag, knows the user asked for this refresh.
                        refreshRequested = true;
                        refreshFavoritePresence();
                        break;
                    default:
                        break;
                }
            }
        };

        PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(getContext());
        builder.setItems(items);
        builder.setOnItemClickListener(itemClickListener);
        optionDialog = builder.show();
    }
}
