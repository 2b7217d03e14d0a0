/*
 * Checks that the SDK's managers carry radio events to the app's listeners and send app requests
 * to the radio. Every test starts from a fresh RadioDevice and SDKManager.init, then either sends
 * broadcasts through the device or calls the listeners the SDK registered on the device's managers
 * directly. The device's dspType chooses between the ENS path (0, the default here) and the TFTSB
 * path (1). Broadcast receivers run on the main looper, so events from broadcasts only reach the
 * list after idle(). Direct listener calls are synchronous.
 */
package com.dream.api.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.PendingIntent;
import android.content.Intent;
import android.dsp.bean.CInt5Pracel;
import android.dsp.ens.bean.DSEnsCZoneChannelInfo;
import android.dsp.proxy.CommonManagerListener;
import android.dsp.proxy.EnsManagerListener;
import android.dsp.proxy.EnsTRegisterManagerListener;
import android.dsp.proxy.TftsbConfigurationManagerListener;

import com.dream.api.bean.SmsMessage;
import com.dream.api.infc.LimitDevice;
import com.dream.api.infc.LoneWorkerListener;
import com.dream.api.infc.MandownListener;
import com.dream.api.infc.NetModeChangeListener;
import com.dream.api.infc.RadioManager;
import com.dream.api.manager.common.CommonManagerImpl_Business;
import com.dream.api.manager.common.CommonManagerImpl_NB;
import com.dream.api.manager.data.MessageSendListener;
import com.dream.api.manager.data.SmsManager;
import com.dream.api.manager.ens.ChannelCManager;
import com.dream.api.manager.ens.EnsCChannelManagerListener;
import com.dream.api.manager.ens.EnsManager;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.ProxyFactory;
import com.dream.api.utils.SDKException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's managers on the radio: each takes the radio's events (broadcasts, and calls on the
 * listeners it registered with the firmware) and hands them to the app's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRadioManagersTest {
    private RadioDevice device;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        // The constructor clears the SDK statics, so each test's init builds new managers over
        // this device.
        device = new RadioDevice();
        SDKManager.init(device);
    }

    /**
     * Runs the broadcasts and posted callbacks queued on the main looper.
     */
    private void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void sideKeysFromBroadcastsAndFromTheDspReachTheListener() {
        SDKManager.getCommonManager().getSideKeyManager().addSideKeyListener((key, op) -> seen.add(key + ":" + op));

        // The test expects key 0x0b with operation 2 to reach the listener as "1004:4".
        Intent sk2Long = new Intent("com.dream.thirdpartyDefine").putExtra("key", 0x0b).putExtra("operation", 2);
        device.sendBroadcast(sk2Long);
        Intent callKey = new Intent("com.dream.thirdpartyDefine").putExtra("key", 0x10).putExtra("operation", 0);
        device.sendBroadcast(callKey);
        // A plain sk1_down action carries no extras and is expected as "1001:0".
        device.sendBroadcast(new Intent("com.dream.sk1_down"));
        // Idling here puts the broadcast entries in the list before the synchronous DSP calls
        // below add theirs.
        idle();
        // Calls every listener the common manager registered with the DSP. Of the two key codes,
        // only one produces an entry ("1017:2").
        for (CommonManagerListener l : device.dsp.getCommonManager().listeners.list) {
            l.unsolKeyStatus(0x02, 0);
            l.unsolKeyStatus(0x16, 0);
        }

        // SK2 long press, the call manager's own key dropped, SK1 down, front P1 short press;
        // a short press of volume up is not a side key
        assertEquals(List.of("1004:4", "1001:0", "1017:2"), seen);
    }

    @Test
    public void smsOverTheConventionalRadioIsSentAndItsReplyAndReportReachTheListener() throws Exception {
        SmsManager sms = SDKManager.getDataManager().getSmsManager();
        sms.addMessageSendListener(new MessageSendListener() {
            @Override
            public void onMessageSendReply(int requestId, int result) {
                seen.add("reply " + requestId + " " + result);
            }

            @Override
            public void onMessageSendReport(int result, String desc) {
                seen.add("report " + result + " " + desc);
            }
        });
        SmsMessage message = new SmsMessage();
        message.requestID = 7;
        message.callType = 0;
        message.targetID = "1002";
        message.msg = "on my way";
        // With callType 0 on an ENS radio, the message goes to the ENS SMS manager, which records
        // the call arguments.
        sms.sendSmsMessage(message);

        List<Object[]> sent = device.dsp.getEnsManager().getEnsSMSManager().sent;
        assertEquals(1, sent.size());
        // The string target "1002" is passed on as the integer 1002, after the request id 7 and
        // call type 0.
        assertArrayEquals(new Object[]{7, 0, 1002, "on my way"}, sent.get(0));

        // The reply broadcast carries result and requestID; it is expected to reach
        // onMessageSendReply as "reply 7 0".
        device.sendBroadcast(new Intent("com.dream.action.ens_c_send_message_reply").putExtra("result", 0).putExtra("requestID", 7));
        CInt5Pracel report = new CInt5Pracel();
        report.mInt1 = 0;
        // The report comes from firing the pending intent at index 6 of those the SMS manager
        // handed to the ENS SMS manager, with a parcel whose mInt1 is 0 as the result.
        PendingIntent reportIntent = device.dsp.getEnsManager().getEnsSMSManager().pendingIntents.get(6);
        reportIntent.send(device, 0, new Intent().putExtra("report", report));
        idle();

        assertEquals("reply 7 0", seen.get(0));
        // Only the result is fixed; the description text after it is not checked.
        assertTrue(seen.get(1), seen.get(1).startsWith("report 0 "));
    }

    @Test
    public void anSmsWithABadCallTypeIsRefusedWithoutSending() {
        SmsManager sms = SDKManager.getDataManager().getSmsManager();
        sms.addMessageSendListener(new MessageSendListener() {
            @Override
            public void onMessageSendReply(int requestId, int result) {
                seen.add(requestId + " " + result);
            }

            @Override
            public void onMessageSendReport(int result, String desc) {
            }
        });
        SmsMessage message = new SmsMessage();
        message.requestID = 9;
        // Call type 3 is expected to be refused with result 32768 before anything is sent.
        message.callType = 3;
        message.targetID = "1002";
        message.msg = "x";
        sms.sendSmsMessage(message);

        // No idle() comes before this check, so the refusal reply is delivered inside
        // sendSmsMessage itself.
        assertEquals(List.of("9 32768"), seen);
        assertTrue(device.dsp.getEnsManager().getEnsSMSManager().sent.isEmpty());
    }

    @Test
    public void smsOverTrunkedTftsbSplitsTheDialedNumberIntoMccMncAndSsi() {
        // dspType 1 switches the SDK to the TFTSB path; the MCC and MNC digit lengths and the
        // current network's MCC and MNC feed the address split.
        device.dsp.dspType = 1;
        android.dsp.proxy.TftsbManager tftsb = device.dsp.getTftsbManager();
        tftsb.mccLength = 3;
        tftsb.mncLength = 2;
        tftsb.getTftsbRegistrationManager().currentMNI.MCC = 262;
        tftsb.getTftsbRegistrationManager().currentMNI.MNC = 7;
        SmsManager sms = SDKManager.getDataManager().getSmsManager();
        SmsMessage full = new SmsMessage();
        full.requestID = 5;
        // With 3 MCC digits and 2 MNC digits, "4601212345678" splits into MCC 460, MNC 12 and SSI
        // 12345678.
        full.targetID = "46012" + "12345678";
        full.msg = "hi";
        sms.sendSmsMessage(full);
        SmsMessage ssiOnly = new SmsMessage();
        ssiOnly.requestID = 6;
        // A short number is taken as the SSI alone, so MCC 262 and MNC 7 come from the current
        // network.
        ssiOnly.targetID = "1001";
        ssiOnly.msg = "ho";
        sms.sendSmsMessage(ssiOnly);

        List<Object[]> sent = tftsb.getTftsbSDSManager().sent;
        // Apart from these address fields, the two records differ only in the fourth value: 1 for
        // the full address, 0 for the SSI-only one.
        assertArrayEquals(new Object[]{5, 12, 0, 1, 0, 0, 0, 460, 12, 12345678, "", "hi"}, sent.get(0));
        assertArrayEquals(new Object[]{6, 12, 0, 0, 0, 0, 0, 262, 7, 1001, "", "ho"}, sent.get(1));
    }

    @Test
    public void anSmsAfterTheRadioSwitchesToTftsbGoesOverTftsb() {
        // The manager is fetched while the radio is still ENS; the TFTSB send below shows that the
        // path is chosen when sending, not when the manager is obtained.
        SDKManager.getDataManager().getSmsManager();
        device.dsp.dspType = 1;
        SmsMessage message = new SmsMessage();
        message.requestID = 4;
        message.targetID = "1001";
        message.msg = "hi";
        SDKManager.getDataManager().getSmsManager().sendSmsMessage(message);

        assertEquals(1, device.dsp.getTftsbManager().getTftsbSDSManager().sent.size());
        assertTrue(device.dsp.getEnsManager().getEnsSMSManager().sent.isEmpty());
    }

    @Test
    public void managerLookupFallsBackToTheRadioImplementationAndFailsWithoutOne() {
        // Asking for a common manager class that does not exist must yield a CommonManagerImpl_NB,
        // while a name with no such manager must throw.
        assertTrue(ClassUtil.getObject("com.dream.api.manager.common.CommonManagerImpl_PNC999") instanceof CommonManagerImpl_NB);
        try {
            ClassUtil.getObject("com.dream.api.manager.common.NoSuchManager_PNC999");
            fail();
        } catch (SDKException expected) {
            assertEquals("Not support this Manager !", expected.getMessage());
        }
    }

    @Test
    public void ensConventionalChannelAndTrunkingRegistrationEventsReachTheListeners() {
        // The model property is set to one that supports ENS, so getEnsManager does not throw.
        ShadowSystemProperties.override("ro.product.model", "PDC680");
        EnsManager ens = SDKManager.getEnsManager();
        ChannelCManager channels = ens.getChannelCManager();
        channels.registerListener(new EnsCChannelManagerListener() {
            @Override
            public void onUnsolCurrentZoneChannel(com.dream.api.bean.DSEnsCZoneChannelInfo info) {
                seen.add("zone " + info.zoneNum + " channel " + info.channelNum + " " + info.channelAlias);
            }

            @Override
            public void onsetZoneChannelAck(int result) {
                seen.add("ack " + result);
            }
        });
        ens.getRegistrationTManager().registerListener(new RecordingRegistration(seen));

        DSEnsCZoneChannelInfo current = new DSEnsCZoneChannelInfo();
        current.zoneNum = 2;
        current.channelNum = 5;
        current.channelAlias = "Fire";
        // The ENS channel listener the SDK registered on the DSP is called directly; the SDK must
        // copy zone, channel and alias into its own DSEnsCZoneChannelInfo bean.
        for (android.dsp.proxy.EnsCChannelManagerListener l : device.dsp.getEnsManager().getEnsCChannelManager().listeners.list) {
            l.onUnsolCurrentZoneChannel(current);
            l.onsetZoneChannelAck(0);
        }
        for (EnsTRegisterManagerListener l : device.dsp.getEnsManager().getEnsTRegisterManager().listeners.list) {
            l.unsolRegisterStatus(1, 33);
        }
        // The set request reaches the DSP's channel manager, which stores zone 3; it adds nothing
        // to seen, since the only ack recorded comes from the direct call above.
        channels.setEnsCZoneChannel(3, 4);

        assertEquals(List.of("zone 2 channel 5 Fire", "ack 0", "registered 1 on 33"), seen);
        assertEquals(3, device.dsp.getEnsManager().getEnsCChannelManager().current.zoneNum);
    }

    @Test
    public void theRadiosNetworkModeSwitchReachesTheListenerOnAnEnsAndOnATftsbRadio() {
        RadioManager radio = SDKManager.getCommonManager().getRadioManager();
        NetModeChangeListener listener = (mode, failCause, searchResult) -> seen.add(mode + "/" + failCause + "/" + searchResult);
        radio.registerNetModeChangeListener(listener);
        for (EnsManagerListener l : device.dsp.getEnsManager().listeners.list) {
            l.unsolEnsCurrentMode(2, 7);
        }
        // Unregistering and then registering again after the switch to TFTSB sends the second
        // registration to the TFTSB configuration manager; the later ENS events are not expected
        // in seen.
        radio.unRegisterNetModeChangeListener(listener);
        device.dsp.dspType = 1;
        radio.registerNetModeChangeListener(listener);
        for (TftsbConfigurationManagerListener l : device.dsp.getTftsbManager().getTftsbConfigurationManager().listeners.list) {
            l.unsolNetModeSwitch(1, 9, 5);
        }

        // ENS reports no search result; TFTSB's (mode, search result, fail reason) arrive as
        // (mode, fail cause, search result)
        assertEquals(List.of("2/7/0", "1/5/9"), seen);
    }

    @Test
    public void ensManagerIsRefusedOnAModelWithoutEns() {
        // On this model getEnsManager is expected to throw, with the model string in the message.
        ShadowSystemProperties.override("ro.product.model", "PNC560");
        try {
            SDKManager.getEnsManager();
            fail();
        } catch (SDKException expected) {
            assertTrue(expected.getMessage().contains("PNC560"));
        }
    }

    @Test
    public void batteryLevelIsReportedOnceFromTheNextBatteryBroadcast() {
        // The callback is one-shot: only the first battery broadcast after the request is
        // reported, so level 41 never appears.
        SDKManager.getCommonManager().getBatteryManager().getBatteryLife(level -> seen.add("level " + level));
        device.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle();
        device.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 41));
        idle();

        assertEquals(List.of("level 42"), seen);
    }

    @Test
    public void ledVibrationAndRadioInformationGoToTheRadioAndTheReplyComesBack() {
        // Seven arguments are given, but the radio is expected to receive only the first six.
        SDKManager.getCommonManager().getLedVibrationManager().controlLED(1, 2, 3, 4, 5, 6, 7);
        SDKManager.getCommonManager().getLedVibrationManager().controlVibration(1, 0, 1, 3, 2);
        // Operation 13 is not forwarded: the DSP's last request stays -1, and its callback never
        // adds "bad".
        SDKManager.getCommonManager().getSettingManager().getRadioInformation(13, (r, op, info) -> seen.add("bad"));
        assertEquals(-1, device.dsp.getCommonManager().lastRadioInfoRequest);
        SDKManager.getCommonManager().getSettingManager().getRadioInformation(3, (r, op, info) -> seen.add(r + " " + op + " " + info));
        // The reply's result, operate and version extras are expected to reach the callback as "0
        // 3 V1.2".
        device.sendBroadcast(new Intent("com.dream.action.common_get_radio_info_reply")
                .putExtra("result", 0).putExtra("radio_info_reply_operate", 3).putExtra("radio_info_reply_version", "V1.2"));
        idle();

        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, device.dsp.getCommonManager().lastLedCommand);
        assertArrayEquals(new int[]{1, 0, 1, 3, 2}, device.dsp.getCommonManager().lastVibrationCommand);
        assertEquals(3, device.dsp.getCommonManager().lastRadioInfoRequest);
        assertEquals(List.of("0 3 V1.2"), seen);
    }

    @Test
    public void twoRadioInformationRequestsEachGetTheirOwnReply() {
        SDKManager.getCommonManager().getSettingManager().getRadioInformation(1, (r, op, info) -> seen.add("first " + info));
        SDKManager.getCommonManager().getSettingManager().getRadioInformation(2, (r, op, info) -> seen.add("second " + info));
        // Neither reply names its request; they are expected to be matched to the pending
        // callbacks in the order they were requested.
        device.sendBroadcast(new Intent("com.dream.action.common_get_radio_info_reply").putExtra("radio_info_reply_version", "A"));
        device.sendBroadcast(new Intent("com.dream.action.common_get_radio_info_reply").putExtra("radio_info_reply_version", "B"));
        idle();

        assertEquals(List.of("first A", "second B"), seen);
    }

    @Test
    public void manDownAndLoneWorkerBroadcastsReachTheirListeners() {
        // Built directly rather than through SDKManager; its managers are still expected to
        // receive the device's broadcasts.
        CommonManagerImpl_Business business = new CommonManagerImpl_Business();
        business.getMandownManager().addMandownListener(new MandownListener() {
            @Override
            public void notifyMandownStarted() {
                seen.add("mandown started");
            }

            @Override
            public void notifyMandownStopped() {
                seen.add("mandown stopped");
            }

            @Override
            public void notifyMandownStateChange(int state) {
                seen.add("mandown state " + state);
            }
        });
        business.getLoneWorkerManager().registerCallback(new LoneWorkerListener() {
            @Override
            public void onStateChanged(int state) {
                seen.add("lone worker state " + state);
            }

            @Override
            public void onLoneWorkerStarted() {
                seen.add("lone worker started");
            }

            @Override
            public void onLoneWorkerStopped() {
                seen.add("lone worker stopped");
            }
        });
        device.sendBroadcast(new Intent("com.dream.ACTION_MANDOWN_STARTED"));
        // The state travels in the extra_kwhat_state extra and is expected as "mandown state 2";
        // the stop action is never sent.
        device.sendBroadcast(new Intent("com.dream.ACTION_MANDOWN_STATE_CHANGE").putExtra("extra_kwhat_state", 2));
        device.sendBroadcast(new Intent("com.dream.ACTION_LONEWORKER_STARTED"));
        device.sendBroadcast(new Intent("com.dream.ACTION_LONEWORKER_STOPPED"));
        idle();

        assertEquals(List.of("mandown started", "mandown state 2", "lone worker started", "lone worker stopped"), seen);
    }

    /**
     * Two methods with LimitDevice annotations, used to check how the ProxyFactory proxy treats
     * them.
     */
    public interface TmoOnly {
        @LimitDevice({"NB_Tftsb_TMO"})
        int send();

        @LimitDevice({"PTC760"})
        boolean anyDevice();
    }

    @Test
    public void aMethodLimitedToAnotherRadioModeIsNotCalledButADeviceLimitOnlyLogs() {
        TmoOnly target = new TmoOnly() {
            @Override
            public int send() {
                seen.add("send");
                return 1;
            }

            @Override
            public boolean anyDevice() {
                seen.add("anyDevice");
                return true;
            }
        };
        // The proxy checks each method's LimitDevice value before calling the target.
        TmoOnly proxy = ProxyFactory.newInstance().getProxyManager(target, TmoOnly.class);

        // With dspType 0, send() is not called and the proxy returns -1; the order in seen proves
        // the target did not run.
        assertEquals(-1, proxy.send());
        // The device limit does not block the call: the target runs and its true comes back.
        assertTrue(proxy.anyDevice());
        device.dsp.dspType = 1;
        // Once dspType is 1, the same limit lets send() through to the target.
        assertEquals(1, proxy.send());
        assertEquals(List.of("anyDevice", "send"), seen);
    }

    /**
     * Only unsolRegisterStatus records anything; the other registration callbacks are expected not
     * to be called here.
     */
    static class RecordingRegistration implements com.dream.api.manager.ens.EnsTRegisterManagerListener {
        private final List<String> seen;

        RecordingRegistration(List<String> seen) {
            this.seen = seen;
        }

        @Override
        public void sendEnsTRegisterStatusQueryAck(int result, int state) {
        }

        @Override
        public void setSwitchControlChannelInfomationAck(android.os.Bundle request, int result) {
        }

        @Override
        public void setHandoverSwitchAck(android.os.Bundle request, int result) {
        }

        @Override
        public void getSingleStationStatusAck(int result, int state) {
        }

        @Override
        public void getRoamStatusAck(int result, int state) {
        }

        @Override
        public void unsolHandoverSwitch(int state) {
        }

        @Override
        public void unsolRegisterStatus(int state, int channelNumber) {
            seen.add("registered " + state + " on " + channelNumber);
        }

        @Override
        public void unsolRoamStatus(int state) {
        }

        @Override
        public void unsolSingleStationStatus(int state) {
        }
    }
}
