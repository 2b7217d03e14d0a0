/*
 * Shows the user's groups in a list and, when a row is tapped while the fragment is current,
 * passes that group's name and GDN to the hosting transmit activity. onCreateView builds the
 * adapter, fills it and subscribes to EventBus. Group-change events reload the list, and resuming
 * or becoming visible refreshes the standby group mark. Every reload goes through the adapter, so
 * calls made before the view exists do nothing.
 */
package com.dradarex.fragment;

import app.ui.adapter.GroupAdapter;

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
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.GroupsChangedCallbackEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSelectFragment extends KeyFragment {

    public ListView listView;
    public GroupAdapter adapter;
    public TransmitMessageActivity transmitActivity;
    /**
     * Static accessor that the anonymous click listener uses to reach the enclosing instance's
     * adapter.
     */
    public static GroupAdapter getAdapter(GroupSelectFragment mInstance) {
        return mInstance.adapter;
    }

    public static TransmitMessageActivity getTransmitActivity(GroupSelectFragment mInstance) {
            return mInstance.transmitActivity;
        }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast at creation, so this fragment can only be attached to a
        // TransmitMessageActivity; any other host throws ClassCastException here.
        transmitActivity = (TransmitMessageActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View oView = inflater.inflate(R.layout.fragment_list,container,false);
        // initListView must run before loadGroupList, because loading is skipped while the adapter
        // is still null.
        initListView(oView);
        loadGroupList();
        // Registration is tied to the view's lifetime and undone in onDestroyView, so each
        // recreated view registers exactly once.
        EventBus.getDefault().register(this);
        return oView;
    }
    public final void initListView(View view) {
        listView = view.findViewById(R.id.listview);
        adapter = new GroupAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless the inherited currentFragment flag is set; the true
                // argument is passed unchanged to transmitMessage.
                if (currentFragment) {
                    ZenlavioGroupContact group = getAdapter(GroupSelectFragment.this).getItem(position);
                    getTransmitActivity(GroupSelectFragment.this)
                            .transmitMessage(group.getGroupName(),group.getGroupGdn(),true);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStandbyGroup();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; refreshStandbyGroup then does nothing because
        // adapter is still null.
        if (isVisibleToUser) {
            refreshStandbyGroup();
        }
    }

    public final void loadGroupList() {
        if (adapter != null) {
            List<ZenlavioGroupContact> groups = PnasContactUtil.getInstance().getMyGroupList_NoBG();
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
    }

    public final void refreshStandbyGroup() {
        if (adapter != null) {
            String groupGdn =  PnasContactUtil.getInstance().getStandbyGroupGdn();
            adapter.setStandbyGroupGdn(groupGdn);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupsChangedCallbackEvent event) {
        loadGroupList();
    }
}
