/*
 * Turns one device's hardware-key broadcasts into in-process events or standby-group changes. Once
 * register has run on the stored context, PTT and SOS presses and releases are re-sent through
 * LocalBroadcastManager as the "ptt_*" and "p2_*" actions for other components to handle. Channel
 * up and down keys go through switchGroup, which reads the current standby group from
 * PnasContactUtil, picks its neighbour with findNextGroup and writes it back. unregister must only
 * follow a register on the same context.
 */
package com.dradarex.receiver;

import app.keyevent.KeyEventReceiver;
import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.List;

public class EP510KeyBroadcastReceiver  extends BroadcastReceiver implements KeyEventReceiver {
    public Context context;
    public LocalBroadcastManager localBroadcastManager;

    public EP510KeyBroadcastReceiver(Context context) {
        LogUtil2.debug("EP510KeyBroadcastReceiver", "EP510KeyBroadcastReceiver");
        this.context = context;
        // Local broadcasts reach only receivers in this app process, not the system.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("android.intent.action.PTT.up".equals(action)) {
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.PTT.down".equals(action)) {
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.SOS.down".equals(action)) {
            LogUtil2.debug("EP510KeyBroadcastReceiver", "P2 down");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.SOS.up".equals(action)) {
            LogUtil2.debug("EP510KeyBroadcastReceiver", "P2 up");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.CHANNELDOWN".equals(action)) {
            // CHANNELDOWN moves to the previous group in the list and CHANNELUP to the next.
            switchGroup(false);
        } else if ("android.intent.action.CHANNELUP".equals(action)) {
            switchGroup(true);
        }
    }

    @Override
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PTT.down");
        filter.addAction("android.intent.action.PTT.up");
        filter.addAction("android.intent.action.SOS.down");
        filter.addAction("android.intent.action.SOS.up");
        filter.addAction("android.intent.action.CHANNELDOWN");
        filter.addAction("android.intent.action.CHANNELUP");
        // Registered dynamically, so key events arrive only between register and unregister.
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        // Android's unregisterReceiver throws IllegalArgumentException if this receiver is not
        // currently registered.
        context.unregisterReceiver(this);
    }

    public void switchGroup(boolean changeNext) {
        LogUtil2.debug("EP510KeyBroadcastReceiver", "process Group changed: " + changeNext);

        String standByGroupNumber = PnasContactUtil.getInstance().getStandbyGroupGdn();
        final ZenlavioGroupContact contactItem = findNextGroup(standByGroupNumber, changeNext);
        LogUtil2.debug("EP510KeyBroadcastReceiver", "onGroupChanged  " + LogUtil2.stringify(contactItem));
        // A null result leaves the standby group unchanged. That happens when the list is missing,
        // there are fewer than two groups, or no standby group is set.
        if (contactItem != null) {
            PnasContactUtil.getInstance().setStandbyGroup(contactItem.getGroupName(), contactItem.getGroupGdn(), contactItem.getGroupType());
        }
    }

    /**
     * Returns the group next to the standby one, wrapping at both ends. Example with three groups
     * and the standby at index 2: going up gives 3, which wraps to 0, and going down from index 0
     * gives -1, which wraps to 2. If the standby number is not in the list, index stays -1, so
     * going up gives the first group and going down gives -2, which wraps to the last group.
     */
    public final ZenlavioGroupContact findNextGroup(String standByGroupNumber, boolean changeUp) {
        final List<ZenlavioGroupContact> list = PnasContactUtil.getInstance().getMyGroupList_NoBG();
        // At least two groups and a non-empty standby number are required, because with one group
        // there is nothing to switch to.
        if (list == null) return null;
        if (TextUtils.isEmpty(standByGroupNumber) || list.isEmpty() || list.size() < 2)
            return null;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupGdn().equals(standByGroupNumber)) {
                index = i;
                break;
            }
        }
        if (changeUp) {
            index++;
        } else {
            index--;
        }

        if (index >= list.size()) {
            index = 0;
        } else {
            if (index < 0) {
                index = list.size() - 1;
            }
        }

        return list.get(index);
    }
}
