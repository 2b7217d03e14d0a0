/*
 * Lists favorite contacts for choosing where a message is forwarded; clicking a contact passes its
 * name and udn to the host TransmitMessageActivity's transmitMessage. The list is rebuilt from the
 * favorite contact store on resume, when the page becomes visible, and on each contact-change
 * event. Each rebuild sorts the contacts and then moves online ones to the front.
 */
package com.dradarex.fragment;

import app.ui.adapter.ContactAdapter;
import app.util.CommonUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyFragment;
import com.dradarex.ui.message.TransmitMessageActivity;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.ContactChangedCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactSelectFragment extends KeyFragment {

    public ContactAdapter adapter;
    public ListView listView;
    public TransmitMessageActivity activity;
    /**
     * Reused across refreshes: it is cleared and refilled in place each time, then passed to the
     * adapter.
     */
    public List<ZenlavioLocalContact> mContactList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TransmitMessageActivity, otherwise this cast throws
        // ClassCastException.
        activity = (TransmitMessageActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_list, container, false);
        initListView(convertView);

        // onCreateView can run again for the same instance, and EventBus throws when an already
        // registered subscriber is registered again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return convertView;
    }

    public final void initListView(View convertView) {
        listView = convertView.findViewById(R.id.listview);
        adapter = new ContactAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //only handle clicks while this fragment is the current one
                if (currentFragment) {
                    ZenlavioLocalContact contact = adapter.getItem(position);
                    activity.transmitMessage(contact.getName(), contact.getUdn(), false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshContacts();
        }
    }


    public final void refreshContacts() {
        // Skipped until onCreateView has built the adapter, since a visibility hint can arrive
        // before that.
        if (adapter != null) {
            //刷新ui
            mContactList.clear();//先清除原数据
            mContactList.addAll(PnasContactUtil.getInstance().getFavoriteContact());
            // An empty list is not sorted; for a non-empty one the order of calls matters, since
            // sortOnlineFirst works on the result of sortContacts.
            if (mContactList.size() > 0) {
                CommonUtils.sortContacts(mContactList);
                //排序，在线靠前
                CommonUtils.sortOnlineFirst(mContactList);
            }
            adapter.setContacts(mContactList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    //联系人更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactListUpdate(ContactChangedCallbackEvent callbackEvent) {
        refreshContacts();
    }
}
