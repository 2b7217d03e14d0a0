/*
 * Handles a talk-key broadcast and a channel-knob broadcast. Talk-key events become push-to-talk
 * press or release on the adapter. Knob events turn a knob key code into a channel from 1 to 16,
 * move a standby index through the sorted group list, and report the chosen group through the
 * service's getPnasService. The channel and index fields are static, so all instances share them
 * and they persist across release and a later attach.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.util2.LogUtil2;
import app.contact.sort.GroupContactComparator;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.service.ZenlavioService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MingZhiTerminalManager extends GeneralTerminalManager {

    /**
     * These start at -1, so the first knob event, which has no valid previous channel, leaves the
     * standby index unchanged.
     */
    public static int lastChannel = -1;
    public static int curChannel = -1;
    public static int standByGroupIndex = 0;
    public MingZhiReceiver mingZhiReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerMingZhi", "initTerminalManager ");
        mingZhiReceiver = new MingZhiReceiver();

        IntentFilter mingZhiFilter = new IntentFilter();
        mingZhiFilter.addAction("sprocomm.intent.action.keyTalk");
        mingZhiFilter.addAction("sprocomm.intent.action.KNOB");
        service2.registerReceiver(mingZhiReceiver, mingZhiFilter);

    }

    @Override
    public void release() {
        super.release();
        if (mingZhiReceiver != null) {
            service2.unregisterReceiver(mingZhiReceiver);
        }
    }


    /**
     * Returns a sorted copy, so the list from getMyGroupList_NoBG is not reordered. Returns null
     * when that list is null or empty.
     */
    public static List<ZenlavioGroupContact> getSortedGroups() {
        List<ZenlavioGroupContact> list = ZenlavioGroupContact.getMyGroupList_NoBG();
        if (list != null && !list.isEmpty()) {
            List<ZenlavioGroupContact> mylist = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                mylist.add(i, list.get(i));
            }
            Collections.sort(mylist, new GroupContactComparator());
            return mylist;
        }
        return null;
    }

    public final void switchGroup(int lastChannel, int curChannel) {
        if (curChannel < 1 || curChannel > 16) {
            return;
        }
        List<ZenlavioGroupContact> list = getSortedGroups();
        // With one group or none there is nothing to switch to, so the knob is ignored.
        if (list != null && list.size() > 1) {
            // the knob wraps around between channel 16 and channel 1
            if (lastChannel == 16 && curChannel == 1) {
                standByGroupIndex++;
            } else if (lastChannel == 1 && curChannel == 16) {
                standByGroupIndex--;
            } else if (lastChannel >= 1 && lastChannel <= 16) {
                // A plain move adds the channel difference, e.g. moving from 5 to 3 adds -2. A
                // lastChannel of -1 adds nothing.
                standByGroupIndex += (curChannel - lastChannel);
            }
            // Wraps the index into 0..size-1. With 3 groups, -2 becomes (3 + -2) % 3 = 1, -7
            // becomes (3 + -1) % 3 = 2, and 4 becomes 1.
            if (standByGroupIndex < 0) {
                standByGroupIndex = (list.size() + (standByGroupIndex % list.size())) % list.size();
            } else if (standByGroupIndex >= list.size()) {
                standByGroupIndex = standByGroupIndex % list.size();
            }
            LogUtil2.error("HardKeyUtil", "lastChannel = " + lastChannel + ",curChannel = " + curChannel + ",standByGroupIndex == " + standByGroupIndex);
            ZenlavioGroupContact group = list.get(standByGroupIndex);
            // The index is updated even when there is no service to notify.
            if (service2 != null && service2.getPnasService() != null) {
                service2.getPnasService().onGroupChanged(group.getGroupName(), group.getGroupGdn(), group.getGroupType());
            }
        }
    }




    public class MingZhiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerMingZhi", "onReceive " + intent.getAction());
            try {
                if ("sprocomm.intent.action.keyTalk".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String tk_action = bundle.getString("keycode_action");
                        if (adapter != null) {
                            if ("up".equals(tk_action)) {
                                adapter.onPttUp();
                            } else if ("down".equals(tk_action)) {
                                adapter.onPttDown();
                            }
                        }
                    }
                } else if ("sprocomm.intent.action.KNOB".equals(intent.getAction())) {
                    // lastChannel is taken before the bundle check, so an intent without extras
                    // leaves both fields equal.
                    lastChannel = curChannel;
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Maps the knob key code into 1..16, e.g. 17 gives 2. The default -1 gives
                        // 0, which switchGroup rejects.
                        curChannel = (bundle.getInt("knob_keycode", -1) % 16) + 1;
                        LogUtil2.debug("HardKeyUtil", "Channel == " + curChannel);
                        switchGroup(lastChannel,curChannel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
