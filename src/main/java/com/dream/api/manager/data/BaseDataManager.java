/*
 * Sets up the data-side DSP managers according to the DSP type, and offers shared checks for TFTSB
 * end-to-end encryption and a splitter for dialled numbers. initManager runs first: for type 0 it
 * prepares the ENS SMS manager and then calls the subclass hook initEnsImpl; for type 1 it
 * prepares the SDS, configuration, common and security managers before calling initTftsbImpl.
 * isTftsbDmoE2ee and isTftsbTmoE2ee return 1 for encrypted and 0 for plain, and turn any exception
 * into 0. handleMccMnc reads the MCC and MNC lengths from the TFTSB manager and fills in missing
 * parts from the current MNI.
 */
package com.dream.api.manager.data;

import android.dsp.tftsb.bean.DsTftsbMNI;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataManager extends BaseManagerImpl {

    /**
     * Any DSP type other than 0 or 1 initializes nothing, so neither hook runs.
     */
    @Override
    public void initManager() {
        // 0: ENS, 1: TFTSB
        if (mDspManager.getDspType() == 0) {
            initEnsSMSManager();
            initEnsImpl();
        } else if (1 == mDspManager.getDspType()) {
            initTftsbSDSManager();
            initTftsbConfigurationManager();
            initCommonManager();
            initSecurityManager();
            initTftsbImpl();
        }
    }

    /**
     * Called last in the TFTSB branch of initManager, after the SDS, configuration, common and
     * security managers have been set up.
     */
    public abstract void initTftsbImpl();

    /**
     * Called right after initEnsSMSManager in the ENS branch of initManager.
     */
    public abstract void initEnsImpl();

    /**
     * Returns 1 only when the encrypt service is 1 or 2, the MDM E2EE mode for the current net
     * mode is 1, and the DMO SDS application has its E2EE flag at 1. A null TFTSB manager, or any
     * exception such as a null configuration manager, gives 0.
     */
    public int isTftsbDmoE2ee() {
        int unencrypt = 0;
        int encrypt = 1;
        int encryptData = 1;
        int encryptVoiceData = 2;
        try {
            if (mTftsbManager == null) {
                return unencrypt;
            }
            int tftsbNetMode = mTftsbConfigurationManager.getTftsbNetMode();
            mTftsbConfigurationManager.Tftsb_Get_E2EEType(tftsbNetMode);
            int e2eeSendMdm = mTftsbConfigurationManager.getTftsbE2EEMode(tftsbNetMode);
            boolean isDMOE2eeEnable = (e2eeSendMdm == 1);
            boolean isDMOE2EEOpen = (mTftsbSDSManager.getDmoSDSApplication_t().SDSApplicationE2EE == 1);
            int e2eeService = mTftsbManager.getTftsbE2EEEncryptService();
            if ((e2eeService == encryptData || e2eeService == encryptVoiceData)
                    && isDMOE2eeEnable && isDMOE2EEOpen) {
                return encrypt;
            }

        } catch (Exception e) {
            LogUtil.e("isTftsbDmoE2ee exception: " + e.getMessage());
        }
        return unencrypt;
    }

    /**
     * The checks run in order and the first failure returns 0. The MDM E2EE mode and the trunked
     * SDS application's E2EE flag must both be 1, and the encrypt service must be 1 or 2. For
     * callIdType 3 or 4, the matching PABX or PSTN encryption setting must also be 1. The MDM E2EE
     * type then decides: type 1 encrypts, type 0 needs license 200, and type 2 needs license 403.
     * For example, type 2 without license 403 returns 0.
     */
    public int isTftsbTmoE2ee(int callIdType) {
        int unencrypt = 0;
        int encrypt = 1;
        int encryptData = 1;
        int encryptVoiceData = 2;
        int protocolPabx = 3;
        int protocolPstn = 4;
        try {
            if (mTftsbManager == null) {
                return unencrypt;
            }

            int tftsbNetMode = mTftsbConfigurationManager.getTftsbNetMode();
            int e2eeType = mTftsbManager.getTftsbE2EEType();
            int e2eeTypeMdm = mTftsbConfigurationManager.Tftsb_Get_E2EEType(tftsbNetMode);
            int e2eeSendMdm = mTftsbConfigurationManager.getTftsbE2EEMode(tftsbNetMode);
            boolean isTMOE2eeEnable = (e2eeSendMdm == 1);
            boolean isPIDE2EEOpen = (mTftsbSDSManager.tftsb_t_SDSApplication_t().SDSApplicationE2EE == 1);
            int e2eeService = mTftsbManager.getTftsbE2EEEncryptService();

            // The card status is read only for the log line below and does not affect the result.
            int nbTFCardsStatus = mCommonManager.getNBEncryptCardStatus();

            LogUtil.d("e2eeService:" + e2eeService + ",e2EEType: " + e2eeType
                    + " ,e2eeTypeFromMdm: " + e2eeTypeMdm + " ,callIdType: " + callIdType
                    + " ,isTMOE2eeEnable:" + isTMOE2eeEnable
                    + " ,isPidE2eeEnable: " + isPIDE2EEOpen
                    + " ,nbTFCardsStatus: " + nbTFCardsStatus);


            if (!isTMOE2eeEnable || !isPIDE2EEOpen) {
                return unencrypt;
            }

            if (!(e2eeService == encryptData || e2eeService == encryptVoiceData)) {
                return unencrypt;
            }
            // Any other callIdType, such as 1, skips both the PABX and the PSTN checks.
            if (callIdType == protocolPabx && mTftsbManager.getTftsbConfigurationManager().TFTSB_T_Get_PABXEncryption() != 1) {
                return unencrypt;
            }

            if (callIdType == protocolPstn && mTftsbManager.getTftsbConfigurationManager().TFTSB_T_Get_PSTNEncryption() != 1) {
                return unencrypt;
            }

            if (e2eeTypeMdm == 0
                    && mDspSecurityManager.getLicenseByIndex(200)) {
                return encrypt;
            }

            if (e2eeTypeMdm == 2
                    && mDspSecurityManager.getLicenseByIndex(403)) {
                return encrypt;
            }

            if (e2eeTypeMdm == 1) {
                return encrypt;
            }

            if (mDspSecurityManager.isEnhancedE2eeEnable()) {
                return unencrypt;
            }

        } catch (Exception e) {
            LogUtil.e("isTftsbTmoE2ee exception: " + e.getMessage());
        }

        return unencrypt;
    }

    /**
     * Accepts strings of at most 24 characters that are all digits according to Character.isDigit,
     * which also admits non-ASCII digits. An empty string passes, and null throws
     * NullPointerException from length().
     */
    public boolean isFormatRight(String value) {
        if (value.length() > 24) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits a dialled number into MCC, MNC and the trailing 8-character SSI, each returned as a
     * string under the keys mcc, mnc, dest and calledIdType. calledIdType is 0 only when the input
     * is an SSI alone and 1 otherwise. If a length check fails, the map holds mcc 0, mnc 0, an
     * empty dest and calledIdType 1.
     */
    public Map<String, String> handleMccMnc(String value) {
        final int tftsbSsiLen = 8;
        int tftsbMcc = 0;
        int tftsbMnc = 0;
        int calledIdType = 1;
        String tftsbDest = "";
        int tftsbDestLen = value.length();

        int cpsMccLen = mTftsbManager.getTftsbMccLength();
        int cpsMncLen = mTftsbManager.getTftsbMncLength();

        // With MCC length 3 and MNC length 2, inputs longer than 13 characters are rejected here.
        if (cpsMccLen < 0 || cpsMncLen < 0) {
            LogUtil.e("cpsMccLength or cpsMncLength invalid.");
        } else if (tftsbDestLen > (tftsbSsiLen + cpsMccLen + cpsMncLen)) {
            LogUtil.e("tftsbDestLen invalid.");
        } else if (tftsbDestLen <= tftsbSsiLen) { //只输入了ssi
            DsTftsbMNI tftsbMNI = mTftsbRegistrationManager.getTftsbCurrentMNI();
            if (tftsbMNI != null) {
                tftsbMcc = tftsbMNI.MCC;
                tftsbMnc = tftsbMNI.MNC;
            }
            tftsbDest = value;
            calledIdType = 0;
        } else if (tftsbDestLen <= (tftsbSsiLen + cpsMncLen)) { //只输入mnc和ssi
            DsTftsbMNI tftsbMNI = mTftsbRegistrationManager.getTftsbCurrentMNI();
            if (tftsbMNI != null) {
                tftsbMcc = tftsbMNI.MCC;
            }
            try {
                tftsbMnc = Integer.parseInt(value.substring(0, tftsbDestLen - tftsbSsiLen));
            } catch (Exception e) {
                LogUtil.e("NumberFormatException, tftsbMnc Integer exception.");
            }
            tftsbDest = value.substring(tftsbDestLen - tftsbSsiLen);
        } else { //输入了ssi,mnc和mcc
            try {
                // If the MCC parse fails, the MNC parse is skipped as well, so both stay 0 while
                // dest is still set.
                tftsbMcc = Integer.parseInt(value.substring(0, tftsbDestLen - tftsbSsiLen - cpsMncLen));
                tftsbMnc = Integer.parseInt(value.substring(tftsbDestLen - tftsbSsiLen - cpsMncLen, tftsbDestLen - tftsbSsiLen));
            } catch (NumberFormatException e) {
                LogUtil.e("NumberFormatException, tftsbMcc or tftsbMnc Integer exception.");
            }
            tftsbDest = value.substring(tftsbDestLen - tftsbSsiLen);
        }

        // All four keys are always put, so callers never find an entry missing.
        Map<String, String> map = new HashMap<>();
        map.put("mcc", Integer.toString(tftsbMcc));
        map.put("mnc", Integer.toString(tftsbMnc));
        map.put("dest", tftsbDest);
        map.put("calledIdType", Integer.toString(calledIdType));

        return map;
    }
}
