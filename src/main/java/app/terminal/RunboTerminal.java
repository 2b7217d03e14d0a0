/*
 * Turns a Runbo device's hardware broadcasts into push-to-talk, SOS and channel-knob actions.
 * attach registers KeyReceiver for seven key actions and seeds the channel from a sysfs file. PTT
 * and POC key events go to the adapter, and SOS down and up schedule and cancel the inherited
 * timeout, whose onTimeout places an emergency call. Each knob turn moves curChannel into
 * lastChannel, then updateStandbyIndex steps an index over the sorted group list. The channel
 * values and standbyGroupIndex are static, so every instance and caller shares them.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;
import app.contact.sort.GroupContactComparator;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.service.ZenlavioService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunboTerminal extends GeneralTerminalManager {

    /**
     * Created and registered in attach; release unregisters it only when it is non-null, that is,
     * after attach has run.
     */
    public RunboTerminal.KeyReceiver keyReceiver;

    /**
     * -1 means no channel has been read yet; updateStandbyIndex adds no step while lastChannel
     * lies outside 1 to 16.
     */
    public static int lastChannel = -1;
    public static int curChannel = -1;

    public static int getCurChannel() {
        return curChannel;
    }

    public static int setCurChannel(int channel) {
        curChannel = channel;
        return curChannel;
    }

    /**
     * Static entry so KeyReceiver can pass the outer instance in explicitly as RunboTerminal.this.
     */
    public static void handleChannelChange(RunboTerminal instance, int lastChannel, int curChannel) {
        instance.updateStandbyIndex(lastChannel, curChannel);
    }

    public static int getLastChannel() {
        return lastChannel;
    }

    public static int setLastChannel(int channel) {
        lastChannel = channel;
        return lastChannel;
    }


    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        keyReceiver = new RunboTerminal.KeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.runbo.ptt.key.up");
        filter.addAction("com.runbo.ptt.key.down");
        filter.addAction("com.runbo.poc.key.up");
        filter.addAction("com.runbo.poc.key.down");
        filter.addAction("com.runbo.sos.key.up");
        filter.addAction("com.runbo.sos.key.down");
        filter.addAction("com.runbo.knobkey.channel");
        service.registerReceiver(keyReceiver, filter);
        // Seeds both channels, so the first knob turn is measured against the knob's current
        // position rather than against -1.
        loadChannelFromSysfs();
    }

    @Override
    public void release() {
        super.release();
        if (keyReceiver != null) {
            service2.unregisterReceiver(keyReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            // KeyReceiver schedules this timeout on SOS down and cancels it on SOS up; the adapter
            // is null-checked because it is set only through attach.
            adapter.makeEmergencyCall();
        }
    }

    public final void loadChannelFromSysfs() {
        try {
            final File fDevice = new File("/sys/bus/i2c/drivers/sn7325/channel_value");
            BufferedReader bfrDevice = new BufferedReader(new InputStreamReader(new FileInputStream(fDevice)));
            // Only the first line is read; a non-numeric value throws NumberFormatException, which
            // is logged and leaves both channels unchanged.
            String data = bfrDevice.readLine();
            bfrDevice.close();
            if (data != null) {
                lastChannel = curChannel = Integer.parseInt(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil2.error("TerminalManagerRunbo", ex.toString());
        }
    }

    public static List<ZenlavioGroupContact> getSortedGroupList() {
        final List<ZenlavioGroupContact> backUpList = ZenlavioGroupContact.getMyGroupList_NoBG();
        List<ZenlavioGroupContact> groupList = null;

        // Copies into a new list so sorting never reorders the list returned by
        // ZenlavioGroupContact; a null or empty source yields null, not an empty list.
        if (backUpList != null && !backUpList.isEmpty()) {
            groupList = new ArrayList<>(backUpList.size());
            for (int i = 0; i < backUpList.size(); i++) {
                groupList.add(i, backUpList.get(i));
            }

            Collections.sort(groupList, new GroupContactComparator());
        }
        return groupList;
    }

    /**
     * Position in the sorted group list, kept in [0, size-1] by updateStandbyIndex and shared by
     * all instances.
     */
    public static int standbyGroupIndex = 0;

    public final void updateStandbyIndex(int lastChannel, int curChannel) {
        // 只处理有效值（1-16）
        if (curChannel < 1 || curChannel > 16) return;

        // 获取排序后的群组列表
        List<ZenlavioGroupContact> sortedList = getSortedGroupList();
        // With one group or none there is nothing to step through, so the index is left untouched.
        if (sortedList == null || sortedList.size() <= 1) return;

        // 循环逻辑处理
        if (lastChannel == 16 && curChannel == 1) {
            // 从16→1：正向循环+1
            standbyGroupIndex++;
        } else if (lastChannel == 1 && curChannel == 16) {
            // 从1→16：反向循环-1
            standbyGroupIndex--;
        } else if (lastChannel >= 1 && lastChannel <= 16) {
            // 普通模式：直接计算差值
            standbyGroupIndex += (curChannel - lastChannel);
        }

        // 二次取模确保索引在 [0, size-1] 范围内
        if (standbyGroupIndex < 0) {
            // Java's % keeps the sign, so size is added before the second modulo. Example: size 5,
            // index 0, knob 3 to 1 gives -2; (-2 % 5 + 5) % 5 = 3.
            standbyGroupIndex = ((standbyGroupIndex % sortedList.size()) + sortedList.size()) % sortedList.size();
        } else if (standbyGroupIndex >= sortedList.size()) {
            // Example: size 5, index 4, knob 16 to 1 gives 5, which becomes 0. A jump such as 5 to
            // 9 adds 4; only the 16/1 pair counts as one wrapped step.
            standbyGroupIndex = standbyGroupIndex % sortedList.size();
        }

        LogUtil2.debug("HardKeyUtil", "lastChannel = " + lastChannel + "," + "curChannel = " + curChannel + "," + "standByGroupIndex == " + standbyGroupIndex);
    }

    public class KeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.runbo.ptt.key.up".equals(intent.getAction()) || "com.runbo.poc.key.up".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("com.runbo.ptt.key.down".equals(intent.getAction()) || "com.runbo.poc.key.down".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("com.runbo.sos.key.up".equals(intent.getAction())) {
                cancelTimeout();
            } else if ("com.runbo.sos.key.down".equals(intent.getAction())) {
                scheduleTimeout();
            } else if ("com.runbo.knobkey.channel".equals(intent.getAction())) {
                // The old curChannel must become lastChannel before the new value overwrites it. A
                // missing "channel" extra gives -1, which updateStandbyIndex ignores; it also
                // keeps the next turn from adding a step, because lastChannel is then -1.
                setLastChannel(getCurChannel());
                setCurChannel(intent.getIntExtra("channel", -1));
                LogUtil2.error("HardKeyUtil", "Channel == " + getCurChannel());
                handleChannelChange(RunboTerminal.this, getLastChannel(), getCurChannel());
            }
        }
    }
}
