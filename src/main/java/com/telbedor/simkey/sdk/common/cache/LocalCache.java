/*
 * Keeps the SDK's small persistent settings in one MMKV store opened by a lazily built singleton:
 * SIM identity, server names, login tokens, VPN login details, contact-sync markers and the
 * first-use time. Each getter reads one key and falls back to an empty string, 0 or true. Each
 * setter writes straight through. Both skip the store when it is null. Some entries use fixed key
 * names and others use caller values such as an ICCID or phone number. Several pack fields into
 * one string with "#" or "&", so the paired getters split what one setter joined.
 */
package com.telbedor.simkey.sdk.common.cache;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:缓存
 **/
public class LocalCache {
    public static final String TAG = "SimKey-SDK-" + LocalCache.class.getSimpleName();

    /**
     * 单例对象
     */
    private volatile static LocalCache sInstance = null;

    /**
     * Fixed key names in the "cache" store. They are public and not final, so reassigning one
     * changes which entry every method below reads and writes. Caller-supplied keys, such as an
     * ICCID or QMS name, live in the same store and stay apart from these only while the values
     * differ.
     */
    public static String
            FIRST_LOGIN = "first_login",
            SIM_PHONE = "sim_phone",
            SIM_ICCID = "sim_iccid",
            SIM_HASH = "sim_hash",
            LAST_BUSINESS_URL = "last_business_url",
            LAST_QMS_NAME = "last_qms_name",
            FIRST_USE_TIME = "first_use_time",
            SIM_SPACE_APPS = "sim_space_apps",
            CONTACT_CREATE_UPDATE = "contact_create_update",
            H3_VPN_GATEWAY = "h3_vpn_gateway",
            H3_VPN_USERNAME = "h3_vpn_username",
            H3_VPN_PASSWORD = "h3_vpn_password",
            H3_VPN_LOGIN_TIME = "h3_vpn_login_time",
            H3_VPN_LOGIN_GATEWAY = "h3_vpn_login_gateway",
            SERVER_APP_VERSION = "server_app_version",
            VPNS_CACHE = "vpns_cache";
    /**
     * Opened once in the constructor and shared by every method. The null checks below make each
     * getter return its default and each setter do nothing when it is absent.
     */
    private final MMKV mmkv;

    /**
     * Suffix appended to a hash to build the key for the user token triple; for example, hash "h1"
     * gives key "h1user_token".
     */
    public static String userToken = "user_token";
    /**
     * Suffix for the quantum shield token pair, so one hash can hold a user entry and a quantum
     * shield entry under different keys.
     */
    public static String quantumShieldToken = "quantum_shield_token";

    private LocalCache() {
        mmkv = MMKV.mmkvWithID("cache", 2);
    }

    /**
     * Wipes every key in the store. Any exception from MMKV is logged and swallowed, so callers go
     * on to their restore step.
     */
    private void clearAllMMKVData() {
        try {
            if (mmkv != null) {
                mmkv.clearAll();
            }
        } catch (Exception e) {
            SpeedyLog.i(TAG, "clearAllMMKVData Exception" + e.getMessage());
        }
    }

    /**
     * 得到单例对象
     */
    public static LocalCache getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from building two instances. Because
        // the field is volatile, other threads see the finished object.
        if (sInstance == null) {
            synchronized (LocalCache.class) {
                if (sInstance == null) {
                    sInstance = new LocalCache();
                }
            }
        }
        return sInstance;
    }

    public void changeFirstLogin(boolean value) {
        if (mmkv != null) {
            mmkv.encode(FIRST_LOGIN, value);
        }
    }

    /**
     * Wipes the whole store but carries over the first-use time. Every cached identity, token, VPN
     * and contact entry is gone afterwards, while the first-use date stays.
     */
    public void changeSimClearData() {
        if (mmkv != null) {
            // Must be read before the wipe. MMKV returns 0 for a missing key, so if the time was
            // never set, the restore writes an explicit 0.
            Long first_use_time = mmkv.decodeLong(FIRST_USE_TIME);
            clearAllMMKVData();//清空所有MMKV缓存
            setFirstUseTime(first_use_time);
        }
    }

    /**
     * 数据清空
     */
    public void clearAllData() {
        // Same steps as changeSimClearData: save the first-use time, clear all keys, then write
        // the time back.
        if (mmkv != null) {
            Long first_use_time = mmkv.decodeLong(FIRST_USE_TIME);
            clearAllMMKVData();//清空所有MMKV缓存
            setFirstUseTime(first_use_time);
        }
    }

    public void clearH3VpnLoginPassword() {
        if (mmkv != null) {
            // Overwrites only the password with an empty string. The gateway and username stay,
            // and getH3VpnPassword then returns "".
            mmkv.encode(H3_VPN_PASSWORD, "");
        }
    }

    /**
     * APP注册
     */
    public String getAppRegister(String iccId) {
        // The ICCID itself is the key, the same key used by getClientAppActivateState and its
        // setter. For a given ICCID, setAppRegister and setClientAppActivateState therefore
        // overwrite each other's value.
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(iccId);
        }
        // decodeString gives null for a missing key. This check turns null or empty into "", the
        // pattern every plain string getter here follows.
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取应用业务通讯录访问时间
     */
    public String getAppVisitContactsTime(String app_id) {
        // Keyed directly by the app id with no prefix, matching setAppVisitContactsTime, which
        // writes under the app code it receives.
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(app_id);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getClientAppActivateState(String iccId) {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(iccId);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取第一次使用SIMKEY的日期
     */
    public long getFirstUseTime() {
        // 0 stands for "never recorded", both when the store is absent and when the key is
        // missing.
        long value = 0L;
        if (mmkv != null) {
            value = mmkv.decodeLong(FIRST_USE_TIME);
        }
        return value;
    }

    /**
     * 获取设备token
     */
    public String getGdToken(String phoneNum) {
        // Keyed by the raw phone number, so this token shares the namespace of every other
        // caller-keyed entry.
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(phoneNum);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getH3VpnGateway() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(H3_VPN_GATEWAY);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getH3VpnPassword() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(H3_VPN_PASSWORD);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getH3VpnUsername() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(H3_VPN_USERNAME);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取上次请求的业务服务器
     */
    public String getLastBusinessUrl() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(LAST_BUSINESS_URL);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取上次请求的QmsName
     */
    public String getLastQmsName() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(LAST_QMS_NAME);
        }
        if (!EmptyUtil.isEmpty(value)) {
            SpeedyLog.i(TAG, "获取缓存中的QmsNam：" + value);
            return value;
        }
        SpeedyLog.i(TAG, "获取缓存中的QmsNam：");
        return "";
    }

    /**
     * 获取QMSToken
     */
    public String getQMSToken(String qmsname) {
        // Looks up the token under the QMS name itself, as written by setQMSToken.
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(qmsname);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getQuantumShieldAccessToken(String hash) {
        String value = "";
        if (mmkv != null) {
            // Reads the "access#refresh" pair that setAccessTokenAndRefreshToken stores under the
            // hash plus the quantum shield suffix.
            value = mmkv.decodeString(hash + quantumShieldToken);
        }
        if (!EmptyUtil.isEmpty(value)) {
            // A value without "#" gives "". split drops trailing empty strings: "a#b" yields ["a",
            // "b"], "a#" yields ["a"], and "#b" yields ["", "b"], so the access token is "" in the
            // last case.
            if (value.contains("#")) {
                String[] array = value.split("#");
                if (array.length > 0) {
                    return array[0];
                }
            }
        }
        return "";
    }

    public String getQuantumShieldRefreshToken(String hash) {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(hash + quantumShieldToken);
        }
        if (!EmptyUtil.isEmpty(value)) {
            if (value.contains("#")) {
                String[] array = value.split("#");
                // Needs a second element. For a stored "a#" the array has length 1, so the refresh
                // token comes back as "".
                if (array.length > 1) {
                    return array[1];
                }
            }
        }
        return "";
    }

    /**
     * 返回数组
     * 0 通讯录的最近一次创建时间
     * 1 通讯录的最近一次更新时间
     * 2 通讯录总人数
     */
    public String[] getServerContactTime() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(CONTACT_CREATE_UPDATE);
        }
        SpeedyLog.i(TAG, "获取通讯录上次创建时间#更新时间#数量：" + value);
        try {
            if (!EmptyUtil.isEmpty(value)) {
                // Returns every "#" field; for example, "c#u#12" gives ["c", "u", "12"]. A missing
                // or "#"-less value falls through to null, so callers must check for null before
                // indexing. The amount is always written last and is never empty, so an entry from
                // setServerContactTime keeps all three fields.
                if (value.contains("#")) {
                    String[] array = value.split("#");
                    return array;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取Sim哈希
     */
    public String getSimHash() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(SIM_HASH);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取Sim卡的ICCID
     */
    public String getSimIccId() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(SIM_ICCID);
        }
        if (!EmptyUtil.isEmpty(value)) {
            SpeedyLog.i(TAG, "获取缓存中的IccId：" + value);
            return value;
        }
        SpeedyLog.i(TAG, "获取缓存中的IccId：");
        return "";
    }

    /**
     * 获取SIMKEY与机主绑定的手机号码
     */
    public String getSimPhoneNum() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(SIM_PHONE);
        }
        if (!EmptyUtil.isEmpty(value)) {
            SpeedyLog.i(TAG, "获取缓存中的手机号：" + value);
            return value;
        }
        SpeedyLog.i(TAG, "获取缓存中的手机号：");
        return "";
    }

    public String getSimSpaceApps() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(SIM_SPACE_APPS);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getUserAccessToken(String hash) {
        String value = "";
        if (mmkv != null) {
            // The value format is "access#refresh#phone", stored under the hash plus the user
            // suffix. The access token is index 0.
            value = mmkv.decodeString(hash + userToken);
        }
        if (!EmptyUtil.isEmpty(value)) {
            if (value.contains("#")) {
                String[] array = value.split("#");
                if (array.length > 0) {
                    return array[0];
                }
            }
        }
        return "";
    }

    public String getUserPhoneNum(String hash) {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(hash + userToken);
        }
        if (!EmptyUtil.isEmpty(value)) {
            if (value.contains("#")) {
                String[] array = value.split("#");
                // The phone is the third field and needs at least three elements; an entry holding
                // only two fields yields "".
                if (array.length > 2) {
                    return array[2];
                }
            }
        }
        return "";
    }

    public String getUserRefreshToken(String hash) {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(hash + userToken);
        }
        if (!EmptyUtil.isEmpty(value)) {
            if (value.contains("#")) {
                String[] array = value.split("#");
                // The refresh token is index 1 of the same triple.
                if (array.length > 1) {
                    return array[1];
                }
            }
        }
        return "";
    }

    public List<String> getVPNList() {
        // Splits the "&"-joined gateway list; for example, "a&b" gives ["a", "b"].
        String vpns = getVPNs();
        if (EmptyUtil.isEmpty(vpns)) {
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove items here. The empty case returns a resizable ArrayList instead.
        return Arrays.asList(vpns.split("&"));

    }

    public String getVPNs() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(VPNS_CACHE);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getVpnLoginDomain() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(H3_VPN_LOGIN_GATEWAY);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getVpnLoginTime() {
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(H3_VPN_LOGIN_TIME);
        }
        if (!EmptyUtil.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取首次登陆
     */
    public boolean isFirstLogin() {
        // Defaults to true when the store is absent or the flag was never written, so a fresh or
        // wiped store counts as a first login.
        boolean value = true;
        if (mmkv != null) {
            value = mmkv.decodeBool(FIRST_LOGIN, true);
        }
        return value;
    }

    /**
     * 设置accessToken和refreshToken
     */
    public void setAccessTokenAndRefreshToken(String hash, String accessToken, String refreshToken) {
        SpeedyLog.i(TAG, "setAccessTokenAndRefreshToken：serviceUrl > " + hash);
        if (mmkv != null) {
            // The tokens are joined with "#", so neither may contain "#"; otherwise the getters'
            // split shifts the fields.
            mmkv.encode(hash + quantumShieldToken, accessToken + "#" + refreshToken);
        }
    }

    /**
     * 设置应用注册信息
     */
    public void setAppRegister(String iccId, String create_date) {
        if (mmkv != null) {
            mmkv.encode(iccId, create_date);
        }
    }

    /**
     * 设置业务通讯录访问时间
     */
    public void setAppVisitContactsTime(String app_code, String update_date) {
        if (mmkv != null) {
            mmkv.encode(app_code, update_date);
        }
    }

    /**
     * Writes under the same ICCID key as setAppRegister, replacing whatever that method stored.
     */
    public void setClientAppActivateState(String iccId, String expire_date) {
        if (mmkv != null) {
            mmkv.encode(iccId, expire_date);
        }
    }

    /**
     * 设置第一次使用SIMKEY的日期
     */
    public void setFirstUseTime(long firstUseTime) {
        if (mmkv != null) {
            mmkv.encode(FIRST_USE_TIME, firstUseTime);
        }
    }

    /**
     * 设置设备token
     */
    public void setGdToken(String phoneNum, String gdToken) {
        if (mmkv != null) {
            mmkv.encode(phoneNum, gdToken);
        }
    }

    /**
     * Writes three independent keys one after another. clearH3VpnLoginPassword later blanks only
     * the third.
     */
    public void setH3VpnLoginData(String domain, String username, String password) {
        if (mmkv != null) {
            mmkv.encode(H3_VPN_GATEWAY, domain);
            mmkv.encode(H3_VPN_USERNAME, username);
            mmkv.encode(H3_VPN_PASSWORD, password);
        }
    }

    /**
     * 设置上次请求的业务服务器
     */
    public void setLastBusinessUrl(String value) {
        if (mmkv != null) {
            mmkv.encode(LAST_BUSINESS_URL, value);
        }
    }

    /**
     * 设置上次QmsName
     */
    public void setLastQmsName(String qms_name) {
        if (mmkv != null) {
            mmkv.encode(LAST_QMS_NAME, qms_name);
        }
    }

    /**
     * 设置QMS的Token
     */
    public void setQMSToken(String qmsname, String token) {
        if (mmkv != null) {
            mmkv.encode(qmsname, token);
        }
    }

    public void setServerAppVersion(String value) {
        if (mmkv != null) {
            mmkv.encode(SERVER_APP_VERSION, value);
        }
    }

    /**
     * 存储通讯录的创建时间，更新时间，条数
     */
    public void setServerContactTime(String createDatetime, String updateDatetime, int amount) {
        SpeedyLog.i(TAG, "存储通讯录创建时间#更新时间#数量 -->" + "createDate：" + createDatetime + "  -->updateDate：" + updateDatetime + "  -->amount：" + amount);
        if (mmkv != null) {
            // Packs the three values into one "#" string that getServerContactTime reads back; for
            // example, ("c", "u", 12) stores "c#u#12".
            mmkv.encode(CONTACT_CREATE_UPDATE, createDatetime + "#" + updateDatetime + "#" + amount);
        }
    }

    /**
     * 设置Sim哈希
     */
    public void setSimHash(String simHash) {
        if (mmkv != null) {
            mmkv.encode(SIM_HASH, simHash);
        }
    }

    /**
     * 设置Sim卡的IccId
     */
    public void setSimIccId(String iccId) {
        if (mmkv != null) {
            mmkv.encode(SIM_ICCID, iccId);
        }
    }

    /**
     * 设置SIMKEY与机主绑定的手机号码
     */
    public void setSimPhoneNum(String phone) {
        if (mmkv != null) {
            mmkv.encode(SIM_PHONE, phone);
        }
    }

    public void setSimSpaceApps(String apps) {
        if (mmkv != null) {
            mmkv.encode(SIM_SPACE_APPS, apps);
        }
    }

    public void setUserAccessTokenAndRefreshToken(String hash, String accessToken, String refreshToken, String phoneNum) {
        if (mmkv != null) {
            // Pushes the phone number to GlobalMemory before persisting. An empty number leaves
            // GlobalMemory unchanged but is still stored as the third field.
            if (!EmptyUtil.isEmpty(phoneNum)) {
                GlobalMemory.getInstance().setSimPhoneNum(phoneNum);
            }
            // The field order must match the getters: index 0 access, 1 refresh, 2 phone.
            mmkv.encode(hash + userToken, accessToken + "#" + refreshToken + "#" + phoneNum);
        }
    }

    public void setVPNs(String gateway) {
        if (mmkv != null) {
            // The current list is read once here and again inside getVPNList. Both reads see the
            // same stored value, because nothing is written in between.
            String vpns = getVPNs();
            // The first gateway is stored alone, without a separator.
            if (EmptyUtil.isEmpty(vpns)) {
                mmkv.encode(VPNS_CACHE, gateway);
                return;
            }
            // Appends only when no exact match exists: stored "a" plus "b" becomes "a&b", and
            // adding "a" again leaves it unchanged. A gateway containing "&" would read back as
            // two entries.
            if (!getVPNList().contains(gateway)) {
                mmkv.encode(VPNS_CACHE, vpns + "&" + gateway);
            }
        }
    }

    /**
     * Uses a separate key from the gateway written by setH3VpnLoginData, so the login domain and
     * the saved gateway can differ.
     */
    public void setVpnLoginDomain(String value) {
        if (mmkv != null) {
            mmkv.encode(H3_VPN_LOGIN_GATEWAY, value);
        }
    }

    /**
     * Stored as a caller-formatted string rather than a long, unlike the first-use time.
     */
    public void setVpnLoginTime(String value) {
        if (mmkv != null) {
            mmkv.encode(H3_VPN_LOGIN_TIME, value);
        }
    }
}
