package android.dsp.proxy;

import android.dsp.tftsb.bean.DsDGroupInfo;
import android.dsp.tftsb.bean.DsPDefaultGroupInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the radio device firmware's TFTSB talk group proxy (a device API, not rebuilt
 * here): the default group and the DMO groups as the radio holds them.
 */
public class TftsbTalkGroupManager {
    public final Listeners<TftsbTalkGroupManagerListener> listeners = new Listeners<>();
    public DsPDefaultGroupInfo defaultGroup = new DsPDefaultGroupInfo();
    public final Map<Integer, DsDGroupInfo> dGroups = new HashMap<>();

    public void registerListener(TftsbTalkGroupManagerListener listener) {
        listeners.add(listener);
    }

    public void registerListener(TftsbTalkGroupManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(TftsbTalkGroupManagerListener listener) {
        listeners.remove(listener);
    }

    public DsPDefaultGroupInfo getTftsbPDefaultGroup() {
        return defaultGroup;
    }

    public void setTftsbPDefaultGroup(int folderId, int groupId) {
        defaultGroup.groupId = groupId;
    }

    public DsDGroupInfo getTftsbDGroup(int groupId) {
        return dGroups.get(groupId);
    }
}
