/*
 * Starts emergency calls and sends alarm status messages to the emergency contacts stored in the
 * ZenlavioProfile read from the database. makeEmergencyCall picks a call type and target from the
 * configured priority and places the call through placeCall. On success it stores the type and
 * number in two static fields, which endEmergencyIfMatches and stopAlarm later compare against an
 * ending session before the stop message is sent. Alarms are status messages sent to the emergency
 * alarm number through PnasService: startAlarm2 passes "1" and the stop methods pass "30". A
 * missing number or a target equal to the device's own udn is reported with a toast and a failure
 * code.
 */
package app.settings;

import app.contact.ContactLookup;
import app.media.PnasService;
import app.util2.LogUtil2;
import app.util2.StringUtil2;
import app.util2.ToastUtils2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

public class EmergencyCallUtil {
    /**
     * Together with lastCallNumber, identifies the last emergency call placed successfully; -1 and
     * "" mean no call is recorded.
     */
    public static int lastCallType = -1;
    public static String lastCallNumber = "";

    /**
     * A null group is never accessible. Otherwise attribute 1 or 2 is enough, or a gdn equal to
     * standbyGdn; getGroupGdn must not return null, because equals is called on it.
     */
    public static boolean isGroupAccessible(ZenlavioGroupContact zenlavioGroupContact, String standbyGdn) {
        if (zenlavioGroupContact != null) {
            return zenlavioGroupContact.getGroupAttribute() == 2
                    || zenlavioGroupContact.getGroupAttribute() == 1
                    || zenlavioGroupContact.getGroupGdn().equals(standbyGdn);
        }
        return false;
    }

    /**
     * True only for attribute 2 or 3, so attribute 2 passes both this check and isGroupAccessible.
     */
    public static boolean isGroupBroadcastable(ZenlavioGroupContact zenlavioGroupContact) {
        if (zenlavioGroupContact != null) {
            return zenlavioGroupContact.getGroupAttribute() == 2
                    || zenlavioGroupContact.getGroupAttribute() == 3;
        }
        return false;
    }

    /**
     * Returns 0 on success. Returns 1 when nothing was attempted: no profile, no numbers set, the
     * target is the device's own udn, or no call type was chosen. Returns -1 when the priority-6
     * alarm fails, and otherwise whatever code makeCallWithOptions returns.
     */
    public static int makeEmergencyCall(boolean floor) {
        int callType = -1;
        String remoteNumber = "";
        ZenlavioProfile mZenlavioProfile = ZenlavioProfile
                .queryZenlavioProfileFromDB();
        if (mZenlavioProfile == null) {
            return 1;
        }
        String emergencyNumber = mZenlavioProfile.getEmergencyNumber();
        String emergencyGroupNumber = mZenlavioProfile
                .getEmergencyGroupNumber();
        String emergencyAlarmNumber = mZenlavioProfile
                .getEmergencyAlarmNumber();
        Context context = PnasApplicationUtil.getInstance().getApplication();
        if (TextUtils.isEmpty(emergencyGroupNumber) && TextUtils.isEmpty(emergencyNumber) && TextUtils.isEmpty(emergencyAlarmNumber)) {
            ToastUtils2.showShortResToast(context, R.string.emergency_number_empty);
            return 1;
        }
        // The priority selects one branch, and each branch also needs its number to be set. If
        // that check fails, control drops to the final else, which uses the first number
        // configured. Example: priority 1, e2ee forced on and emergencyNumber "100" skip the
        // type-0 branch, and the fallback calls "100" as type 1.
        int priority = PnasCallUtil.getInstance().getEmergencyCallPriority();

        int cryptType = SettingData.getInt("code_mode");
        ZenlavioGroupContact groupContact = ContactLookup.findGroupContact(emergencyGroupNumber);
        // Both flags need code_mode 1; e2ee_force_on only blocks priority 1, and isGroupEncrypt
        // only blocks priority 4.
        boolean e2ee_force_on = UserData.getBoolean("e2ee_needed") && (cryptType == 1);
        boolean isGroupEncrypt = (cryptType == 1)
                && (groupContact != null && groupContact.getGrpEncrypt() == 1);
        if (priority == 0
                && !TextUtils.isEmpty(emergencyNumber)) {
            callType = 1;
            remoteNumber = emergencyNumber;
        } else if (priority == 1
                && !TextUtils.isEmpty(emergencyNumber) && !e2ee_force_on) {
            callType = 0;
            remoteNumber = emergencyNumber;
        } else if (priority == 2
                && !TextUtils.isEmpty(emergencyGroupNumber)) {
            callType = 3;
            remoteNumber = emergencyGroupNumber;
        } else if (priority == 3
                && !TextUtils.isEmpty(emergencyNumber)) {
            callType = 2;
            remoteNumber = emergencyNumber;
        } else if (priority == 4
                && !TextUtils.isEmpty(emergencyGroupNumber) && !isGroupEncrypt) {
            callType = 4;
            remoteNumber = emergencyGroupNumber;
        } else if (priority == 5
                && !TextUtils.isEmpty(emergencyAlarmNumber)
                && !ContactLookup.hasGroupContact(emergencyAlarmNumber)) {
            // Priority 5 is skipped when the alarm number belongs to a known group contact, which
            // leaves the choice to the fallback.
            callType = 14;
            remoteNumber = emergencyAlarmNumber;
        } else if (priority == 6) {
            // Priority 6 places no call: it sends a type-0 alarm status, maps the send result to 0
            // or -1, and leaves lastCallType unchanged.
            return startAlarm2(0) != -1 ? 0 : -1;
        } else {
            // fall back to the first configured number
            if (!TextUtils.isEmpty(emergencyNumber)) {
                callType = 1;
                remoteNumber = emergencyNumber;
            } else if (!TextUtils.isEmpty(emergencyGroupNumber)) {
                callType = 3;
                remoteNumber = emergencyGroupNumber;
            } else if (!TextUtils.isEmpty(emergencyAlarmNumber)) {
                // The fallback reaches the alarm number only when the other two are empty, and the
                // all-empty case has already returned, so some target is always found. If
                // UseVideoCall is on (default true) and the number is not a group, it places a
                // type-14 call; otherwise it sends a type-0 alarm status instead.
                boolean videoAvailable = PreferencesData.getInstance().getBooleanWithDefault("UseVideoCall", true);
                if (videoAvailable && !ContactLookup.hasGroupContact(emergencyAlarmNumber)) {
                    callType = 14;
                    remoteNumber = emergencyAlarmNumber;
                } else {
                    return startAlarm2(0) != -1 ? 0 : -1;
                }
            }
        }
        // The domain is added before the self-check, so a number that equals the device's own udn
        // only after the domain is added is still refused.
        String callWithDomain = StringUtil2.addDomain(remoteNumber);
        String standBy = UserData.getUdn();
        if (callWithDomain.equals(standBy)) {
            ToastUtils2.showShortResToast(context, R.string.can_not_call_self);
            return 1;
        }
        // Always flagged as an emergency call; floor matters only for types 3 and 4 inside
        // placeCall.
        int result = placeCall(callType, callWithDomain, true, floor);
        if (result == 0) {
            //make call success
            boolean enableEmergencyAlarm = PnasConfigUtil.getInstance().isEmergencyAlarmEnable();
            // startAlarm2(0) runs after a successful call only when isEmergencyAlarmEnable returns
            // false.
            if (!enableEmergencyAlarm) {
                startAlarm2(0);
            }
            // Stored only on success, so stopAlarm matches just this call; the number is kept
            // without the added domain.
            lastCallType = callType;
            lastCallNumber = remoteNumber;
        } else if (result != 1 && result != -1) {
            //make call failed
            ToastUtils2.showShortResToast(context, PnasErrorCode.transferErrorCode(result));
        }
        // Codes 1 and -1 come back without a toast; any other non-zero code is first shown through
        // PnasErrorCode.transferErrorCode.
        return result;
    }

    public static boolean endEmergencyIfMatches(ZenlavioCallSession session) {
        // Both the call type and the remote contact must match, and the contact is compared with
        // the number as stored, without a domain. A match clears the record, so a second call with
        // the same session returns false; session must not be null.
        if (lastCallType == session.getCallTypeDesc() && lastCallNumber.equals(session.getRemoteContact())) {
            lastCallType = -1;
            lastCallNumber = "";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 without calling the service when callType is negative.
     */
    public static int placeCall(int callType, String number, boolean isEmergencyCall, boolean requestFloor) {
        if (callType < 0) {
            LogUtil2.debug("PnasCallSdkUtil", "callTypeDesc not init");
            return 1;
        }
        Bundle bundle = new Bundle();
        int foaoroasu = UserData.getInt("foaoroasu_mode");//foa or oa
        boolean openE2E = UserData.getBoolean("e2ee_needed");
        // Half-duplex call types always force the indicator to 1, whatever foaoroasu_mode holds.
        if (ZenlavioCallSession.isHalfDuplexCall(callType)) {
            foaoroasu = 1;
        }
        LogUtil2.info("PnasCallSdkUtil", "makeCallWithOption: foaoroacsu==" + foaoroasu);
        bundle.putInt("opt_call_type_desc", callType);
        // The floor option is added only for types 3 and 4, the group types makeEmergencyCall
        // uses; for other types the bundle leaves it out.
        if (3 == callType || 4 == callType) {
            bundle.putBoolean("opt_call_get_floor", requestFloor);
        }
        bundle.putBoolean("opt_e2ee_enable", openE2E);
        bundle.putInt("opt_foaoroacsu_indicate", foaoroasu);
        LogUtil2.debug("PnasCallSdkUtil", "begin to make call");
        return PnasService.getInstance().makeCallWithOptions(number, isEmergencyCall, bundle);
    }

    /**
     * Checks the alarm number like startAlarm2, then sends a location message of type 7 instead of
     * a status message: "1" when alarm is true, "30" when it is false. The self-check uses the
     * number with the domain added, but the message goes to the number as stored.
     */
    public static long sendFallWaterAlarm(boolean alarm, String location) {
        LogUtil2.debug("PnasCallSdkUtil", "sendAlarmFallWater() called with: alarm = [" + alarm + "], location = [" + location + "]");
        ZenlavioProfile mZenlavioProfile = ZenlavioProfile.queryZenlavioProfileFromDB();
        String cutterReportingNumber = mZenlavioProfile == null ? null : mZenlavioProfile
                .getEmergencyAlarmNumber();
        if (TextUtils.isEmpty(cutterReportingNumber)) {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ToastUtils2.showShortResToast(context, R.string.emergency_alarm_number_null);
            return -1;
        }

        String toNumber = StringUtil2.addDomain(cutterReportingNumber);
        String standBy = UserData.getUdn();
        if (toNumber.equals(standBy)) {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ToastUtils2.showShortResToast(context, R.string.can_not_call_self);
            return -1;
        }

        if (alarm) {
            return PnasService.getInstance().sendLocationMessage("1", cutterReportingNumber, location, 7);
        } else {
            return PnasService.getInstance().sendLocationMessage("30", cutterReportingNumber, location, 7);
        }
    }

    /**
     * Returns -1 when there is no profile or alarm number, or when the number is the device's own
     * udn; otherwise it returns the result of sendStatusMessage. AlarmBusinessManager passes types
     * 2 to 9 and makeEmergencyCall passes 0.
     */
    public static long startAlarm2(int nStatusMsgType) {
        LogUtil2.debug("PnasCallSdkUtil", "startAlarm() statusType = " + nStatusMsgType);
        ZenlavioProfile mZenlavioProfile = ZenlavioProfile.queryZenlavioProfileFromDB();
        String cutterReportingNumber = mZenlavioProfile == null ? null : mZenlavioProfile
                .getEmergencyAlarmNumber();
        if (TextUtils.isEmpty(cutterReportingNumber)) {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ToastUtils2.showShortResToast(context, R.string.emergency_alarm_number_null);
            return -1;
        }

        String toNumber = StringUtil2.addDomain(cutterReportingNumber);
        String standBy = UserData.getUdn();
        if (toNumber.equals(standBy)) {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ToastUtils2.showShortResToast(context, R.string.can_not_call_self);
            return -1;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("message_status_message_type", nStatusMsgType);
        return PnasService.getInstance().sendStatusMessage("1", cutterReportingNumber, bundle);
    }

    /**
     * Sends the stop message only for the session recorded by makeEmergencyCall.
     * endEmergencyIfMatches clears that record first, so it is gone even when the alarm number
     * then turns out to be empty; unlike startAlarm2, there is no self-check here.
     */
    public static long stopAlarm(ZenlavioCallSession session) {
        LogUtil2.debug("PnasCallSdkUtil", "stopAlerm() getRemoteContact = " + session.getRemoteContact());
        if (endEmergencyIfMatches(session)) {
            ZenlavioProfile mZenlavioProfile = ZenlavioProfile.queryZenlavioProfileFromDB();
            String cutterReportingNumber = mZenlavioProfile == null ? null : mZenlavioProfile.getEmergencyAlarmNumber();
            if (TextUtils.isEmpty(cutterReportingNumber)) {
                Context context = PnasApplicationUtil.getInstance().getApplication();
                ToastUtils2.showShortResToast(context, R.string.emergency_alarm_number_null);
                return -1;
            }
            return PnasService.getInstance().sendStatusMessage("30", cutterReportingNumber, null);
        }
        return -1;
    }

    /**
     * Sends the same stop message as stopAlarm, but with no session match and without touching
     * lastCallType or lastCallNumber.
     */
    public static long stopAlarmWithoutSession() {
        LogUtil2.debug("PnasCallSdkUtil", "stopAlerm() not have callSession.");
        ZenlavioProfile mZenlavioProfile = ZenlavioProfile.queryZenlavioProfileFromDB();
        String cutterReportingNumber = mZenlavioProfile == null ? null : mZenlavioProfile.getEmergencyAlarmNumber();
        if (TextUtils.isEmpty(cutterReportingNumber)) {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ToastUtils2.showShortResToast(context, R.string.emergency_alarm_number_null);
            return -1;
        }

        return PnasService.getInstance().sendStatusMessage("30", cutterReportingNumber, null);
    }

    public static int cancelEmergency2()
    {
        LogUtil2.debug("PnasCallSdkUtil", "cancelEmergency() called");
        ZenlavioProfile mZenlavioProfile = ZenlavioProfile
                .queryZenlavioProfileFromDB();
        if(mZenlavioProfile == null) {
            LogUtil2.error("PnasCallSdkUtil", "cancelEmergency() zenlavioProfile == null");
            return 1;
        }

        // Reads the priority from the UserData key emergency_call_priority, not from PnasCallUtil
        // as makeEmergencyCall does; only priority 6 sends anything, and every other value returns
        // -1.
        int nPrority = UserData.getInt("emergency_call_priority");

        if (nPrority == 6) {
            String emergencyAlermNumber = mZenlavioProfile.getEmergencyAlarmNumber();
            LogUtil2.error("PnasCallSdkUtil", "cancelEmergency() emergencyAlermNumber = " + emergencyAlermNumber);
            if (TextUtils.isEmpty(emergencyAlermNumber)) {
                Context context = PnasApplicationUtil.getInstance()
                                                     .getApplication();
                ToastUtils2.showShortResToast(context, R.string.emergency_alarm_number_null);
                return -1;
            }

            // The long result of sendStatusMessage is cast to int for the return.
            return (int)PnasService.getInstance().sendStatusMessage("30", emergencyAlermNumber, null);
        }

        return -1;
    }
}
