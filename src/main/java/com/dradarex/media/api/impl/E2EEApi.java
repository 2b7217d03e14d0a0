/*
 * Forwards end-to-end encryption settings and message encryption to the pjsua native layer,
 * converting Java strings to pj_str_t and native results back with StringUtil. getMsgEncrypt first
 * asks the native side for the key id of a version, then encrypts with that id. It returns the id
 * with the ciphertext so that getMsgDecrypt can later be given the same key id and version. The
 * class holds no state of its own.
 */
package com.dradarex.media.api.impl;

import android.util.Log;

import com.dradarex.media.api.IE2EEApi;
import com.dradarex.media.api.utils.StringUtil;

import org.pjsip.pjsua.pj_str_t;
import org.pjsip.pjsua.pjsua;

public class E2EEApi implements IE2EEApi {

    private static final String TAG = "E2EEApi";

    @Override
    public int sendE2eeConfig(int encrypt_type, int encrypt_algorithm) {
        return pjsua.send_e2ee_config(encrypt_type,encrypt_algorithm);
    }

    @Override
    public void sendE2eeKmc(String keyStr, int ver_id) {
        // The key string is converted to pj_str_t before it is handed to the native key call
        // together with its version id.
        pj_str_t key_str = StringUtil.stringToPjStr(keyStr);
        pjsua.send_e2ee_kmc(key_str, ver_id);
    }

    @Override
    public void setE2eeVersion(int cur_ver_id) {
        pjsua.send_e2ee_current_ver(cur_ver_id);
    }

    @Override
    public String[] getMsgEncrypt(String plainText, int version) {
        Log.d(TAG, "msgEncrypt start: version " + version);
        pj_str_t text = StringUtil.stringToPjStr(plainText);
        // The key id is looked up for the version first, and the same version goes to the encrypt
        // call with it.
        int keyId = pjsua.pnas_pjsua_get_keyid(version);
        String yes = StringUtil.pjStrToString(pjsua.pnas_pjsua_msg_encrypt(text, keyId, version));
        Log.d(TAG, "msgEncrypt end: text:" + yes + " key: " + keyId + " version " + version);
        // Index 0 is the ciphertext and index 1 the key id as a decimal string, so key id 7 comes
        // back as "7" and must be parsed back to an int for getMsgDecrypt.
        return new String[]{yes, keyId + ""};
    }

    @Override
    public String getMsgDecrypt(String cipherText, int keyId, int version) {
        Log.d(TAG, "MsgDecrypt start: text:" + cipherText + " key: " + keyId + " version " + version);
        pj_str_t text = StringUtil.stringToPjStr(cipherText);
        // The key id and version must match those used to encrypt; the native result is converted
        // back to a Java String.
        String yes = StringUtil.pjStrToString(pjsua.pnas_pjsua_msg_decrypt(text, keyId, version));
        Log.d(TAG, "MsgDecrypt end: key: " + keyId + " version " + version);
        return yes;
    }

    @Override
    public String getMsgQMKeyEncrypt(String cipherText, String keyHexString, String devSn) {
        Log.d(TAG, "msgQMKeyEncrypt start: devSn: " + devSn);
        // All three inputs are converted before the single native call; the key is passed as a hex
        // string along with the device serial.
        pj_str_t pj_text = StringUtil.stringToPjStr(cipherText);
        pj_str_t pj_key = StringUtil.stringToPjStr(keyHexString);
        pj_str_t pj_sn = StringUtil.stringToPjStr(devSn);
        String result = StringUtil.pjStrToString(pjsua.pnas_pjsua_msg_quantum_encrypt(pj_text, pj_key, pj_sn));
        Log.d(TAG, "msgQMKeyEncrypt end: text:" + result);
        return result;
    }

    @Override
    public String getMsgQMKeyDecrypt(String cipherTextHex, String keyHexString, String devSn) {
        Log.d(TAG, "MsgQMKeyDecrypt start: text:" + cipherTextHex + " devSn: " + devSn);
        pj_str_t pj_text = StringUtil.stringToPjStr(cipherTextHex);
        pj_str_t pj_key = StringUtil.stringToPjStr(keyHexString);
        pj_str_t pj_sn = StringUtil.stringToPjStr(devSn);
        // Mirrors getMsgQMKeyEncrypt: the same key and device serial are converted and passed, and
        // the native result becomes a Java String.
        String result = StringUtil.pjStrToString(pjsua.pnas_pjsua_msg_quantum_decrypt(pj_text, pj_key, pj_sn));
        Log.d(TAG, "MsgQMKeyDecrypt end");
        return result;
    }

    @Override
    public int isValidEptpd() {
        return pjsua.is_valid_eptpd();
    }

}
