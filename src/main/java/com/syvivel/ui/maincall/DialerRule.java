/*
 * Decides whether a dialed string can be called on the current narrowband network and, if so,
 * whether it is a private or a group call; it also offers static number checks and conversions of
 * full numbers to integer addresses. validCallNumber reads the network type from preferences and
 * hands the input to one per-network helper. That helper normalizes the input, may widen a short
 * number with the user's own number, checks digit ranges, and asks the contact store whether the
 * number is a group. Helpers report through a Bundle holding a type code and, when valid, the full
 * number. The static validators skip expansion and group lookups, and the encoders return 0 for
 * input they cannot map.
 */
package com.syvivel.ui.maincall;

import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.os.Bundle;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioDialerRuleResult;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialerRule {
    /**
     * Bundle keys the DMR helper uses to pass the type code and the full number back to
     * validCallNumber; each other network has its own key pair below.
     */
    private static final String DMR_CALL_TYPE = "dmr_call_type";
    private static final String DMR_CALL_NUMBER = "dmr_call_number";
    private static final String PDT_CALL_TYPE = "pdt_call_type";
    private static final String PDT_CALL_NUMBER = "pdt_call_number";
    /**
     * PDT result codes are 0 invalid, 1 private, 2 group. Accepted input lengths are 3 (UN only,
     * widened with the user's NP and FIN, or with NP only for dispatcher 100-109), 5 (FIN plus UN,
     * widened with NP), 6 (NP plus dispatcher) and 8 (full).
     */
    private static final int PDT_VALID_NUMBER_FOR_PRIVATE_CALL = 1;
    private static final int PDT_VALID_NUMBER_FOR_GROUP_CALL = 2;
    private static final int PDT_INVALID_CALL_NUMBER = 0;
    private static final int PDT_NUMBER_FULL_LENGTH = 8;
    private static final int PDT_NUMBER_LENGTH_ONLY_UN = 3;
    private static final int PDT_NUMBER_LENGTH_FIN_UN = 5;
    private static final int PDT_NUMBER_DISPATCHER = 6;

    /**
     * PDT ZJ full numbers are 8 digits: a 3-digit NP and a 5-digit part. A 5-digit input is either
     * a group part starting with 9 or a UN, and both are widened with the user's NP, which is why
     * both length constants are 5.
     */
    private static final String PDT_ZJ_CALL_TYPE = "pdt_zj_call_type";
    private static final String PDT_ZJ_CALL_NUMBER = "pdt_zj_call_number";
    private static final int PDT_ZJ_VALID_NUMBER_FOR_PRIVATE_CALL = 1;
    private static final int PDT_ZJ_VALID_NUMBER_FOR_GROUP_CALL = 2;
    private static final int PDT_ZJ_INVALID_CALL_NUMBER = 0;
    private static final int PDT_ZJ_NUMBER_FULL_LENGTH = 8;
    private static final int PDT_ZJ_NUMBER_LENGTH_ONLY_GN = 5;
    private static final int PDT_ZJ_NUMBER_LENGTH_ONLY_UN = 5;

    /**
     * DMR normal accepts 1 to 8 digit numbers as dialed, with no short-number expansion.
     */
    private static final String DMR_NORMAL_CALL_TYPE = "dmr_normal_call_type";
    private static final String DMR_NORMAL_CALL_NUMBER = "dmr_normal_call_number";
    private static final int DMR_NORMAL_VALID_NUMBER_FOR_PRIVATE_CALL = 1;
    private static final int DMR_NORMAL_VALID_NUMBER_FOR_GROUP_CALL = 2;
    private static final int DMR_NORMAL_INVALID_CALL_NUMBER = 0;
    private static final int DMR_NORMAL_MIN_NUMBER_LENGTH = 1;
    private static final int DMR_NORMAL_MAX_NUMBER_LENGTH = 8;

    /**
     * Every network uses 0 invalid, 1 private, 2 group. validCallNumber tests all four group
     * constants but depends on them sharing the value 2, and the TETRA and fallback branches write
     * 1 and 2 directly.
     */
    private static final int DMR_VALID_NUMBER_FOR_PRIVATE_CALL = 1;
    private static final int DMR_VALID_NUMBER_FOR_GROUP_CALL = 2;
    private static final int DMR_INVALID_CALL_NUMBER = 0;


    public static int HOME_ID_LENGTH = 5;
    /**
     * Public and non-final: it sets the exact length isValidDmrCallNumber accepts, the cutoff
     * between full and short DMR input, and how many user-number digits generateFullDmrCallNumber
     * prefixes.
     */
    public static int DMR_NUMBER_LENGTH = 7;
    /**
     * Lazily created shared instance; volatile plus the double check in getInstance lets other
     * threads see a fully built object. The constructor is public, but the class holds no
     * per-instance state besides a log tag, so separate instances behave the same.
     */
    private static volatile DialerRule instance = null;
    private final String THIS_FILE = "DialerRule";

    public DialerRule() {}

    public static DialerRule getInstance() {
        if (instance == null) {
            synchronized (DialerRule.class) {
                if (instance == null) {
                    instance = new DialerRule();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a result whose callDn is the formatted full number and whose type is 1 private, 2
     * group, or 0 invalid. The type is -1 when no branch classified the input: empty or rejected
     * TETRA input, or a PDT or PDT ZJ user number that is not 8 digits. For example, on PDT with
     * user number 32825201, dialing 305 yields callDn 32825305 as a private call.
     */
    public ZenlavioDialerRuleResult validCallNumber(String toCall) {
        LogUtil2.debug(THIS_FILE, "validCallNumber,enter");
        // Network type codes handled are 1 DMR, 2 PDT, 3 PDT ZJ, 4 DMR normal, 7 TETRA and 8 TETRA
        // HMF. Any other value takes the final branch, which passes the input through and only
        // asks the contact store whether it is a group.
        int coreNetWork = PreferencesData.getInstance().getInteger("narrowband_network_type");
        int privateOrGroupCall = -1;
        String callDn = null;


        if(coreNetWork == 1){
            //dmr
            if("*******".equals(toCall) || "16777215".equals(toCall)){
                //全呼
                toCall = "16777215";
            }
            // callDn is read only for valid results, since the helper stores no number key for an
            // invalid one.
            Bundle bundle = getCurrentDmrCallTypeAndCallDn(toCall);
            privateOrGroupCall = bundle.getInt(DMR_CALL_TYPE);
            if(privateOrGroupCall != DMR_INVALID_CALL_NUMBER){
                callDn = bundle.getString(DMR_CALL_NUMBER);
            }
        } else if(coreNetWork == 4){
            //dmr normal
            Bundle bundle = getCurrentDmrNormalCallTypeAndCallDn(toCall);
            privateOrGroupCall = bundle.getInt(DMR_NORMAL_CALL_TYPE);
            if(privateOrGroupCall != DMR_NORMAL_INVALID_CALL_NUMBER){
                callDn = bundle.getString(DMR_NORMAL_CALL_NUMBER);
            }
        } else if(coreNetWork == 2){
            //pdt
            String userNumber = StringUtil2.normalizeNumber(UserData.getUdn());
            // PDT expansion slices the user number at fixed offsets, so it is only attempted for
            // an 8-digit user number; otherwise the type stays -1 and callDn stays null.
            if(userNumber.length() == 8){
                Bundle bundle = getCurrentPdtCallTypeAndCallDn(toCall, userNumber);
                privateOrGroupCall = bundle.getInt(PDT_CALL_TYPE);
                if (privateOrGroupCall != PDT_INVALID_CALL_NUMBER) {
                    callDn = bundle.getString(PDT_CALL_NUMBER);
                }
            }
        } else if(coreNetWork == 3){
            //pdt zj
            if("*******".equals(toCall) || "16777215".equals(toCall)){
                //全呼
                toCall = "16777215";
            }
            String userNumber = StringUtil2.normalizeNumber(UserData.getUdn());
            // Same precondition for PDT ZJ, with the failure logged and the type left at -1.
            if(userNumber.length() != 8){
                LogUtil2.error(THIS_FILE, "current number is invalid 01");
            } else {
                Bundle bundle = getCurrentPdtZjCallTypeAndCallDn(toCall, userNumber);
                privateOrGroupCall = bundle.getInt(PDT_ZJ_CALL_TYPE);
                if (privateOrGroupCall != PDT_ZJ_INVALID_CALL_NUMBER) {
                    callDn = bundle.getString(PDT_ZJ_CALL_NUMBER);
                }
            }
        } else if(coreNetWork == 7){
            //tetra
            if(TextUtils.isEmpty(toCall)){

            } else {
                // TETRA has no group form here: any number in 0-16700000 is treated as private and
                // passed through unchanged.
                if(isValidTetraCallNumber(toCall)){
                    privateOrGroupCall = 1;
                    callDn = toCall;
                }
            }
        } else if(coreNetWork == 8){
            //tetra_hmf
            if(TextUtils.isEmpty(toCall)){

            } else {
                if(isValidTetraHmfCallNumber(toCall)){
                    privateOrGroupCall = 1;
                    callDn = toCall;
                }
            }
        } else {
            // Unknown network types do no validation; the group decision rests solely on the
            // contact store's group check of the formatted number.
            callDn = toCall;
            if(PnasContactUtil.getInstance().isGroupNumber(StringUtil2.formatNumber(toCall))){
                privateOrGroupCall = 2;
            } else {
                privateOrGroupCall = 1;
            }
        }

        ZenlavioDialerRuleResult ruleResult = new ZenlavioDialerRuleResult();
        ruleResult.setCallDn(StringUtil2.formatNumber(callDn));
        ruleResult.setPrivateOrGroupCall(privateOrGroupCall);
        // setSame marks a group result whose number the contact store also holds as a person.
        if (privateOrGroupCall == PDT_VALID_NUMBER_FOR_GROUP_CALL ||
                privateOrGroupCall == DMR_VALID_NUMBER_FOR_GROUP_CALL ||
                privateOrGroupCall == PDT_ZJ_VALID_NUMBER_FOR_GROUP_CALL ||
                privateOrGroupCall == DMR_NORMAL_VALID_NUMBER_FOR_GROUP_CALL){
            ruleResult.setGroup(true);
            if (PnasContactUtil.getInstance().isPersonNumber(ruleResult.getCallDn())) {
                ruleResult.setSame(true);
            }
        }
        return ruleResult;
    }

    /**
     * Returns 0 when the number passes the static check for the given network, or when the network
     * type has no check. Otherwise it returns a network-specific code from 4097 to 4102
     * (0x1001-0x1006). isGroup only matters for PDT and PDT ZJ; because ret starts at 0, each |=
     * simply assigns the code.
     */
    public static int isValidDialRuleNumber(String dialerNumber, int coreNetWork, boolean isGroup) {
        int ret = 0;

        if(coreNetWork == 1){
            //dmr
            if(!isValidDmrNumber(dialerNumber)) {
                ret |= 4097;
            }
        }  else if(coreNetWork == 2){
            //pdt
            if(!isValidPdtNumber(dialerNumber, isGroup)) {
                ret |= 4098;
            }
        } else if(coreNetWork == 3){
            //pdt zj
            if(!isValidPdtZjNumber(dialerNumber, isGroup)) {
                ret |= 4099;
            }
        } else if(coreNetWork == 4){
            //dmr normal
            if(!isValidDmrNormalCallNumber(dialerNumber)) {
                ret |= 4100;
            }
        } else if(coreNetWork == 7){
            //tetra
            if(!isValidTetraCallNumber(dialerNumber)){
                ret |= 4101;
            }
        } else if(coreNetWork == 8){
            //tetra_hmf
            if(!isValidTetraHmfCallNumber(dialerNumber)){
                ret |= 4102;
            }
        }

        return ret;
    }

    // this function return (in DMR_CALL_TYPE):
    // DMR_VALID_NUMBER_FOR_PRIVATE_CALL, 私呼
    // DMR_VALID_NUMBER_FOR_GROUP_CALL, 组呼
    // DMR_INVALID_CALL_NUMBER, 非私呼或组呼，认为是无效号码
    private Bundle getCurrentDmrCallTypeAndCallDn(String orgToCall) {
        // All later checks, including the #6* prefix test, run on the normalized string.
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        Bundle bundle = new Bundle();

        if(TextUtils.isEmpty(toCall)){
            bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            return bundle;
        }

        //#6*开头是组呼
        if(toCall.startsWith("#6*")){
            // The #6* prefix forces a group call without consulting the group list; the remainder
            // after the three prefix characters must itself be a valid 7-digit DMR number.
            String callDn = toCall.substring(3);
            if(isValidDmrCallNumber(callDn)){
                bundle.putInt(DMR_CALL_TYPE, DMR_VALID_NUMBER_FOR_GROUP_CALL);
                bundle.putString(DMR_CALL_NUMBER, callDn);
            } else {
                bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            }
            return bundle;
        }

        // Any non-digit input other than the #6* form is rejected here.
        if(!isNumberString(toCall)){
            bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            return bundle;
        }

        if(toCall.length() > DMR_NUMBER_LENGTH){
            bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            return bundle;
        } else if(toCall.length() == DMR_NUMBER_LENGTH) {
            //7位号码可能是组号也可能是号码，需要判断
            if(isValidDmrCallNumber(toCall)){
                // A valid 7-digit number counts as a group only if the contact store holds it as a
                // group contact; otherwise it is private.
                if(numberInGroupList(toCall)) {
                    bundle.putInt(DMR_CALL_TYPE, DMR_VALID_NUMBER_FOR_GROUP_CALL);
                }
                else {
                    bundle.putInt(DMR_CALL_TYPE, DMR_VALID_NUMBER_FOR_PRIVATE_CALL);
                }
                bundle.putString(DMR_CALL_NUMBER, toCall);
            } else {
                bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            }
            return bundle;
        } else {
            //小于7位肯定是短号，补全
            String callDn = generateFullDmrCallNumber(toCall);
            // Short input of 1-6 digits is widened first, then checked and classified like a
            // 7-digit number. For example, user number 1234567 and input 89 give 1234589.
            if(isValidDmrCallNumber(callDn)){
                if(numberInGroupList(callDn)) {
                    bundle.putInt(DMR_CALL_TYPE, DMR_VALID_NUMBER_FOR_GROUP_CALL);
                }
                else {
                    bundle.putInt(DMR_CALL_TYPE, DMR_VALID_NUMBER_FOR_PRIVATE_CALL);
                }
                bundle.putString(DMR_CALL_NUMBER, callDn);
            } else {
                bundle.putInt(DMR_CALL_TYPE, DMR_INVALID_CALL_NUMBER);
            }
            return bundle;
        }
    }


    /**
     * DMR normal classification: digits only, 1 to 8 characters, value 1-16776415, and no
     * expansion; group or private comes from the group-list lookup.
     */
    private Bundle getCurrentDmrNormalCallTypeAndCallDn(String orgToCall) {
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        Bundle bundle = new Bundle();

        if(TextUtils.isEmpty(toCall)){
            bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_INVALID_CALL_NUMBER);
            return bundle;
        }

        if(!isNumberString(toCall)){
            bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_INVALID_CALL_NUMBER);
            return bundle;
        }

        if(toCall.length() > DMR_NORMAL_MAX_NUMBER_LENGTH){
            bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_INVALID_CALL_NUMBER);
            return bundle;
        } else { // range length(1-8)
            if(isValidDmrNormalCallNumber(toCall)){
                if(numberInGroupList(toCall)) {
                    bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_VALID_NUMBER_FOR_GROUP_CALL);
                }
                else {
                    bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_VALID_NUMBER_FOR_PRIVATE_CALL);
                }
                bundle.putString(DMR_NORMAL_CALL_NUMBER, toCall);
            } else {
                bundle.putInt(DMR_NORMAL_CALL_TYPE, DMR_NORMAL_INVALID_CALL_NUMBER);
            }
            return bundle;
        }
    }

    // 判断合法性，DMR支持号码是1-9999999
    private static boolean isValidDmrCallNumber(String toCall){
        // Exactly 7 digits are required, so leading zeros are kept. 0000123 is accepted as 123,
        // while 123 alone fails here and must be widened first. parseLong cannot overflow on 7
        // digits.
        toCall = StringUtil2.normalizeNumber(toCall);

        if(TextUtils.isEmpty(toCall)){
            return false;
        }

        if(toCall.length() != DMR_NUMBER_LENGTH){
            return false;
        }

        if(!isNumberString(toCall)){
            return false;
        }

        long number = Long.parseLong(toCall);
        if(number < 1 || number > 9999999){
            return false;
        } else if(number == 1000000 || number == 2000000 || number == 3000000
                || number == 4000000 || number == 5000000 || number == 6000000
                || number == 7000000 || number == 8000000 || number == 9000000){
            // Values made of one nonzero digit followed by six zeros, such as 1000000, are
            // rejected.
            return false;
        } else {
            return true;
        }
    }

    // 判断合法性，DMR Normal支持号码是1-16776415
    private static boolean isValidDmrNormalCallNumber(String toCall){
        // Unlike the DMR check, length is not fixed here. An overlong digit string makes parseLong
        // throw, and that is caught and reported as invalid.
        toCall = StringUtil2.normalizeNumber(toCall);

        if(TextUtils.isEmpty(toCall)){
            return false;
        }

        if(!isNumberString(toCall)){
            return false;
        }

        long number;
        try {
            number = Long.parseLong(toCall);
        } catch (NumberFormatException e) {
            return false;
        }
        if(number < 1 || number > 16776415){
            return false;
        } else {
            return true;
        }
    }

    // 判断合法性，TETRA 支持号码是0-16700000
    private static boolean isValidTetraCallNumber(String toCall){
        // Zero is accepted because the range starts at 0; 16700001 and above are rejected.
        toCall = StringUtil2.normalizeNumber(toCall);

        if(TextUtils.isEmpty(toCall)){
            return false;
        }

        if(!isNumberString(toCall)){
            return false;
        }

        long number;
        try {
            number = Long.parseLong(toCall);
        } catch (NumberFormatException e) {
            return false;
        }
        if(number < 0 || number > 16700000){ // 0-16700000
            return false;
        } else {
            return true;
        }
    }

    // 判断合法性，TETRA_HMF 与 TETRA 规则相同
    private static boolean isValidTetraHmfCallNumber(String toCall){
        return isValidTetraCallNumber(toCall);
    }

    /**
     * Fills a short DMR input to 7 digits by prefixing the leading digits of the user's own
     * number. With user 1234567 and input 89, the first 5 digits, 12345, are used. The normalized
     * user number must have at least 7 minus the input length characters, or subSequence throws.
     * An empty user number returns the input unchanged, which then fails the 7-digit check.
     */
    private String generateFullDmrCallNumber(String toCall){
        String userNumber = StringUtil2.normalizeNumber(UserData.getUdn());

        if(TextUtils.isEmpty(userNumber)){
            return toCall;
        } else {
            CharSequence callNumberPrefix = userNumber.subSequence(0, DMR_NUMBER_LENGTH - toCall.length());
            return callNumberPrefix + toCall;
        }
    }

    //PDT网络 拨号器规则（涉及PDT组呼私呼合法性判断）
    private Bundle getCurrentPdtCallTypeAndCallDn(String orgToCall, String userNumber) {
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        Bundle bundle = new Bundle();
        // isNumberString accepts an empty string, so empty input passes this test. It is rejected
        // later because no length branch assigns dialNumber.
        if(!isNumberString(toCall)){
            bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
            return bundle;
        }

        // The user's 8-digit number splits into NP (digits 0-2), FIN (3-4) and UN (5-7); short
        // input borrows the leading parts.
        String userLocalNp = userNumber.substring(0, 3);
        String userFin = userNumber.substring(3, 5);
        String dialNumber = null;
        if(toCall.length() == PDT_NUMBER_LENGTH_ONLY_UN){
            int intToCall = Integer.parseInt(toCall);
            // A 3-digit UN of 100-109 is a dispatcher and gets NP only, making 6 digits; 103
            // becomes 328103 for NP 328. Other 3-digit input gets NP and FIN, so 305 becomes
            // 32825305 for user 32825201.
            if(intToCall >= 100 && intToCall <= 109) { // 调度台号码
                dialNumber = userLocalNp + toCall;
            } else {
                dialNumber = userLocalNp + userFin + toCall;
            }
        } else if(toCall.length() == PDT_NUMBER_LENGTH_FIN_UN){
            dialNumber = userLocalNp + toCall;
        } else if(toCall.length() == PDT_NUMBER_FULL_LENGTH || toCall.length() == PDT_NUMBER_DISPATCHER){
            dialNumber = toCall;
        }

        // Input of 1, 2, 4 or 7 digits, or more than 8, leaves dialNumber null and ends here as
        // invalid.
        if(TextUtils.isEmpty(dialNumber) || (dialNumber.length() != PDT_NUMBER_FULL_LENGTH && dialNumber.length() != PDT_NUMBER_DISPATCHER) || !isNumberString(dialNumber)){
            bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
            return bundle;
        }
        String dialNp = dialNumber.substring(0, 3);
        int np = Integer.parseInt(dialNp);
        if(dialNumber.length() == PDT_NUMBER_FULL_LENGTH) {
            String dialFin = dialNumber.substring(3, 5);
            int fin = Integer.parseInt(dialFin);
            String dialUn = dialNumber.substring(5, 8);
            int un = Integer.parseInt(dialUn);
            // NP must lie in 328-806 for every full or dispatcher number.
            if (np < 328 || np > 806) {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
                return bundle;
            }
            // FIN 20-41 allows private UN 200-899, and FIN 42-89 allows private UN 200-549. UN
            // 900-999 with FIN 20-89 is a group, and FIN 90-99 with any UN is a group; both group
            // forms also need a group-list entry. For example, 32825100 passes the range checks
            // but matches no rule, so it is invalid.
            if (fin < 20 || fin > 99) {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
                return bundle;
            }
            if (un < 0 || un > 999) {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
                return bundle;
            }
            // 私呼
            if (un >= 200 && un <= 899 && fin >= 20 && fin <= 41) {
                bundle.putInt(PDT_CALL_TYPE, PDT_VALID_NUMBER_FOR_PRIVATE_CALL);
                bundle.putString(PDT_CALL_NUMBER, dialNumber);
            } else if (un >= 200 && un <= 549 && fin >= 42 && fin <= 89) {
                bundle.putInt(PDT_CALL_TYPE, PDT_VALID_NUMBER_FOR_PRIVATE_CALL);
                bundle.putString(PDT_CALL_NUMBER, dialNumber);
            } else if (un >= 900 && un <= 999 && fin >= 20 && fin <= 89 && numberInGroupList(dialNumber)) {
                bundle.putInt(PDT_CALL_TYPE, PDT_VALID_NUMBER_FOR_GROUP_CALL);
                bundle.putString(PDT_CALL_NUMBER, dialNumber);
            } else if (un >= 0 && un <= 999 && fin >= 90 && fin <= 99 && numberInGroupList(dialNumber)) {
                bundle.putInt(PDT_CALL_TYPE, PDT_VALID_NUMBER_FOR_GROUP_CALL);
                bundle.putString(PDT_CALL_NUMBER, dialNumber);
            } else {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
            }
        } else if(dialNumber.length() == PDT_NUMBER_DISPATCHER){
            // 6-digit numbers are NP plus a dispatcher UN of 100-109 and are always private.
            String dialUn = dialNumber.substring(3, 6);
            int un = Integer.parseInt(dialUn);
            if (np < 328 || np > 806) {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
                return bundle;
            }
            if (un < 100 || un > 109) {
                bundle.putInt(PDT_CALL_TYPE, PDT_INVALID_CALL_NUMBER);
                return bundle;
            }
            bundle.putInt(PDT_CALL_TYPE, PDT_VALID_NUMBER_FOR_PRIVATE_CALL);
            bundle.putString(PDT_CALL_NUMBER, dialNumber);
        }

        return bundle;
    }

    //PDT浙江网络 拨号器规则（涉及PDT组呼私呼合法性判断）
    private Bundle getCurrentPdtZjCallTypeAndCallDn(String orgToCall, String userNumber) {
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        Bundle bundle = new Bundle();
        // As in the PDT helper, an empty string passes the digit test and is rejected below with
        // dialNumber still null.
        if(!isNumberString(toCall)){
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
            return bundle;
        }

        String userLocalNp = userNumber.substring(0, 3);

        String dialNumber = null;

        // 5-digit input gets the user's NP prefixed whether or not it starts with 9; that digit
        // later decides group (9) or private. Input of 6, 7 or more than 8 digits falls through
        // with dialNumber null.
        if(toCall.length() == PDT_ZJ_NUMBER_LENGTH_ONLY_GN && toCall.charAt(0) == '9'){
            dialNumber = userLocalNp + toCall;
        } else if(toCall.length() == PDT_ZJ_NUMBER_LENGTH_ONLY_UN && toCall.charAt(0) != '9'){
            dialNumber = userLocalNp + toCall;
        } else if(toCall.length() == PDT_ZJ_NUMBER_FULL_LENGTH){
            dialNumber = toCall;
        } else if(toCall.length() < PDT_ZJ_NUMBER_LENGTH_ONLY_UN && toCall.length() > 0){
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
            return bundle;
        }

        if(TextUtils.isEmpty(dialNumber) || (dialNumber.length() != PDT_ZJ_NUMBER_FULL_LENGTH) || !isNumberString(dialNumber)){
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
            return bundle;
        }
        String dialNp = dialNumber.substring(0, 3);
        int np = Integer.parseInt(dialNp);
        // Private form: digits 3-7 are read as one UN in 1-32767. For example, 33001234 gives NP
        // 330 and UN 1234, a private call.
        if(dialNumber.length() == PDT_ZJ_NUMBER_FULL_LENGTH && dialNumber.charAt(3) != '9') {
            String dialUn = dialNumber.substring(3, 8);
            int un = Integer.parseInt(dialUn);
            if (np < 328 || np > 806) {
                bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
                return bundle;
            }
            if (un < 1 || un > 32767) {
                bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
                return bundle;
            }
            // 私呼
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_VALID_NUMBER_FOR_PRIVATE_CALL);
            bundle.putString(PDT_ZJ_CALL_NUMBER, dialNumber);
        } else if(dialNumber.length() == PDT_ZJ_NUMBER_FULL_LENGTH && dialNumber.charAt(3) == '9'){
            // Group form, with 9 as the 4th digit: only the NP range and a group-list entry are
            // checked, not the remaining digits.
            np = Integer.parseInt(dialNumber.substring(0,3));
            boolean b = numberInGroupList(dialNumber);
            if(np < 328 || np > 806 || !b){
                bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
                return bundle;
            }
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_VALID_NUMBER_FOR_GROUP_CALL);
            bundle.putString(PDT_ZJ_CALL_NUMBER, dialNumber);
        } else {
            bundle.putInt(PDT_ZJ_CALL_TYPE, PDT_ZJ_INVALID_CALL_NUMBER);
            return bundle;
        }

        return bundle;
    }

    /**
     * Matches zero or more digits, so an empty string returns true; callers that need a value
     * check for emptiness separately. The pattern is compiled on every call.
     */
    private static boolean isNumberString(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Group membership means the contact store returns a group contact for the formatted number; a
     * person contact with the same number does not count.
     */
    private boolean numberInGroupList(String toCall){
        return PnasContactUtil.getInstance().getGroupContact(StringUtil2.formatNumber(toCall)) != null;
    }

    /**
     * True if any network's static rule accepts the number, whatever the current network type. No
     * short-number expansion or group-list lookup is done, and TETRA HMF is covered by the TETRA
     * check.
     */
    public static boolean isVailidNumberForCall(String toCall){
        return isValidDmrCallNumber(toCall)
                || isValidDmrNormalCallNumber(toCall)
                || isValidPdtNumber(toCall, false)
                || isValidPdtNumber(toCall, true)
                || isValidTetraCallNumber(toCall)
                || isValidPdtZjNumber(toCall, false)
                || isValidPdtZjNumber(toCall, true);
    }

    /**
     * Static PDT check on full numbers. 16777215 is accepted outright. 8-digit numbers follow the
     * helper's NP/FIN/UN ranges, with isGroup standing in for the group-list lookup: 32825950 is
     * false as private but true as group. 6-digit numbers need NP 328-806 and UN 100-109. Short
     * forms return false.
     */
    public static boolean isValidPdtNumber(String orgToCall, boolean isGroup) {
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        if(TextUtils.isEmpty(toCall)){
            return false;
        }

        if("16777215".equals(toCall)){
            return true;
        }

        if(!isNumberString(toCall)){
            return false;
        }

        if(toCall.length() == PDT_NUMBER_FULL_LENGTH) {
            String dialNp = toCall.substring(0, 3);
            int np = Integer.parseInt(dialNp);
            String dialFin = toCall.substring(3, 5);
            int fin = Integer.parseInt(dialFin);
            String dialUn = toCall.substring(5, 8);
            int un = Integer.parseInt(dialUn);
            if (np < 328 || np > 806) {
                return false;
            }
            if (fin < 20 || fin > 99) {
                return false;
            }
            if (un < 0 || un > 999) {
                return false;
            }
            // 私呼
            if (un >= 200 && un <= 899 && fin >= 20 && fin <= 41) {
                return true;
            } else if (un >= 200 && un <= 549 && fin >= 42 && fin <= 89) {
                return true;
            } else if (un >= 900 && un <= 999 && fin >= 20 && fin <= 89 && isGroup) {
                return true;
            } else if (un >= 0 && un <= 999 && fin >= 90 && fin <= 99 && isGroup) {
                return true;
            } else {
                return false;
            }
        } else if(toCall.length() == 6){
            String dialNp = toCall.substring(0, 3);
            int np = Integer.parseInt(dialNp);
            String dialUn = toCall.substring(3, 6);
            int un = Integer.parseInt(dialUn);
            if (np < 328 || np > 806) {
                return false;
            }
            if (un < 100 || un > 109) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Accepts the two all-call strings and otherwise defers to the 7-digit DMR rule, so short DMR
     * input is rejected here.
     */
    public static boolean isValidDmrNumber(String orgDialerNumber){
        String dialerNumber = StringUtil2.normalizeNumber(orgDialerNumber);
        if(TextUtils.isEmpty(dialerNumber)){
            return false;
        }
        if(!isNumberString(dialerNumber)){
            return false;
        }

        if("*******".equals(dialerNumber) || "16777215".equals(dialerNumber)){
            return true;
        }

        return isValidDmrCallNumber(dialerNumber);
    }

    /**
     * Private (isGroup false) needs 8 digits, NP 328-806, and digits 3-7 in 1-32767. Group needs 8
     * digits with digits 3-4 in 90-99; NP is not range-checked on this path. 16777215 is accepted
     * either way. For example, 33095001 is a valid group and 33001234 a valid private number.
     */
    public static boolean isValidPdtZjNumber(String orgToCall, boolean isGroup) {
        String toCall = StringUtil2.normalizeNumber(orgToCall);
        if(TextUtils.isEmpty(toCall)){
            return false;
        }

        if("16777215".equals(toCall)){
            return true;
        }

        if(!isNumberString(toCall)){
            return false;
        }

        if(!isGroup && toCall.length() == PDT_ZJ_NUMBER_FULL_LENGTH) {
            int np = Integer.parseInt(toCall.substring(0, 3));
            int un = Integer.parseInt(toCall.substring(3, 8));
            if (np < 328 || np > 806) {
                return false;
            }
            if (un < 1 || un > 32767) {
                return false;
            }
            // 私呼
            return true;

        }

        if(isGroup && toCall.length() == PDT_ZJ_NUMBER_FULL_LENGTH){
            int gn = Integer.parseInt(toCall.substring(3, 5));
            int gn1 = Integer.parseInt(toCall.substring(5, 8));
            if(gn >= 90 && gn <= 99 && gn1 >= 0 && gn1 <= 999) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Maps a full PDT number to an integer address. Each NP from 328 upward owns a block of 32768
     * starting at 0x100000, and the FIN/UN pair picks an offset inside it. 16777215 is returned
     * unchanged. Empty, non-digit or wrongly sized input, and FIN values with no formula (for
     * example group FIN 91-96), yield 0. Ranges are not rechecked, so input should already pass
     * isValidPdtNumber.
     */
    public static int getPdtEncodingAddress(String orgDialNumber, boolean isGroup){
        int number = 0;

        if("16777215".equals(orgDialNumber)){
            //全呼
            number = 16777215;
            return number;
        }

        if(TextUtils.isEmpty(orgDialNumber)){
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if(!isNumberString(orgDialNumber)){
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if(orgDialNumber.length() == PDT_NUMBER_FULL_LENGTH) {
            int np = Integer.parseInt(orgDialNumber.substring(0, 3));
            int fn = Integer.parseInt(orgDialNumber.substring(3, 5));
            int fn2 = Integer.parseInt(orgDialNumber.substring(5, 8));
            if(isGroup){
                if(fn >= 20 && fn <= 89) {
                    // Group FIN 20-89 gives offsets 1-7000 (100 per FIN, UN 900-999); FIN 90
                    // starts at 7001, 97 at 14001, 98 at 15001 and 99 at 16001. For example,
                    // 33090005 gives 2*32768 + 5 + 7001 + 0x100000 = 1121118.
                    number = (np - 328) * 32768 + (fn - 20) * 100 + (fn2 - 900) + 0x100001;
                }else if(fn == 90){
                    number = (np - 328) * 32768 + fn2 + 7001 + 0x100000;
                }else if(fn == 97){
                    number = (np - 328) * 32768 + fn2 + 14001 + 0x100000;
                }else if(fn == 98){
                    number = (np - 328) * 32768 + fn2 + 15001 + 0x100000;
                }else if(fn == 99){
                    number = (np - 328) * 32768 + fn2 + 16001 + 0x100000;
                }
            } else {
                if(fn >= 20 && fn <= 41) {
                    // Private FIN 20-41 take 700 slots each (offsets 1-15400), and FIN 42-89 take
                    // 350 each after that. For example, 32825305 gives 0 + 5*700 + 105 + 0x100001
                    // = 1052182.
                    number = (np - 328) * 32768 + (fn - 20) * 700 + (fn2 - 200) + 0x100001;
                } else if(fn >= 42 && fn <= 89) {
                    number = (np - 328) * 32768 + (fn - 42) * 350 + (fn2 - 200) + 15400 + 0x100001;
                }
            }
        } else if(orgDialNumber.length() == 6) {
            int np = Integer.parseInt(orgDialNumber.substring(0, 3));
            int pn = Integer.parseInt(orgDialNumber.substring(3, 6));
            // Dispatcher UN 100-109 map to offsets 32481-32490 of the NP block; 328103 gives
            // 0x100000 + 32484 = 1081060. Any other UN leaves 0.
            for(int i = 0; i < 10; i++){
                if(pn == (i + 100)){
                    number = (np - 328) * 32768 + 32480 + 1 + i + 0x100000;
                    break;
                }
            }
        } else {
            LogUtil2.error("DmrDialerRule", "dn string is invalid, return!");
        }
        return number;
    }

    /**
     * Same NP block layout for PDT ZJ. A private number adds digits 3-7 directly: 33001234 gives
     * 2*32768 + 1234 + 0x100000 = 1115346. Group prefixes 90, 95, 97, 98 and 99 start at offsets
     * 7001, 12001, 14001, 15001 and 16001. Other group prefixes, and any input that is not 8
     * digits, give 0.
     */
    public static int getPdtZjEncodingAddress(String orgDialNumber, boolean isGroup) {
        int number = 0;

        if (TextUtils.isEmpty(orgDialNumber)) {
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if (!isNumberString(orgDialNumber)) {
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if (orgDialNumber.length() == PDT_ZJ_NUMBER_FULL_LENGTH) {
            if (!isGroup) {
                int np = Integer.parseInt(orgDialNumber.substring(0, 3));
                int id = Integer.parseInt(orgDialNumber.substring(3, 8));
                number = (np - 328) * 32768 + id + 0x100000;
            } else {
                int np = Integer.parseInt(orgDialNumber.substring(0, 3));
                int gn = Integer.parseInt(orgDialNumber.substring(3, 5));
                int gn1 = Integer.parseInt(orgDialNumber.substring(5, 8));
                if (gn == 90) {
                    number = (np - 328) * 32768 + gn1 + 7001 + 0x100000;
                } else if (gn == 95) {
                    number = (np - 328) * 32768 + gn1 + 12001 + 0x100000;
                } else if (gn == 97) {
                    number = (np - 328) * 32768 + gn1 + 14001 + 0x100000;
                } else if (gn == 98) {
                    number = (np - 328) * 32768 + gn1 + 15001 + 0x100000;
                } else if (gn == 99) {
                    number = (np - 328) * 32768 + gn1 + 16001 + 0x100000;
                }
            }

        } else {
            LogUtil2.error("DmrDialerRule", "dn string is invalid, return!");
        }
        return number;
    }

    /**
     * For private calls the 7 digits are the address itself, so 1000123 gives 1000123. For groups
     * each digit is weighted by 1464100, 146410, 14641, 1331, 121, 11 and 1, so 1000001 gives
     * 1464101.
     */
    public static int getDmrEncodingAddress(String orgDialNumber, boolean isGroup){
        int number = 0;

        if("*******".equals(orgDialNumber) || "16777215".equals(orgDialNumber)){
            //全呼
            number = 0xFFFFFF;
        }

        // The all-call value is set above without returning. The asterisk form then stops at the
        // digit check and 16777215 at the length check; each logs an error but still returns
        // 0xFFFFFF.
        if(TextUtils.isEmpty(orgDialNumber)){
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if(!isNumberString(orgDialNumber)){
            LogUtil2.error("DmrDialerRule", "dn string is null, return!");
            return number;
        }

        if(orgDialNumber.length() == DMR_NUMBER_LENGTH) {
            if(!isGroup){
                number = Integer.parseInt(orgDialNumber);
            } else {
                number = Integer.parseInt(orgDialNumber.substring(0, 1)) * 1464100
                        + Integer.parseInt(orgDialNumber.substring(1, 2)) * 146410
                        + Integer.parseInt(orgDialNumber.substring(2, 3)) * 14641
                        + Integer.parseInt(orgDialNumber.substring(3, 4)) * 1331
                        + Integer.parseInt(orgDialNumber.substring(4, 5)) * 121
                        + Integer.parseInt(orgDialNumber.substring(5, 6)) * 11
                        + Integer.parseInt(orgDialNumber.substring(6, 7));
            }
        } else {
            LogUtil2.error("DmrDialerRule", "dn string is invalid, return!");
        }
        return number;
    }

}
