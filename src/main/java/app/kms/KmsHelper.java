/*
 * Keeps per-user end-to-end encryption keys, stored by version in KmsDataDb, in step with a key
 * server and the media engine's E2EE API. Fetches go through updateKms, which runs a KmsBusiness
 * on the calling thread or on the single KMS handler thread. kmsListener stores the returned keys
 * and calls handleKmsUpdate, which moves currentVersion to the newest stored version and pushes
 * that key to the engine. sentVersions and pendingVersions are shared across threads under the
 * KmsHelper class lock, which sendE2eeKey takes again while its callers hold it; Java locks are
 * reentrant. Observers get a KmsVersionLoaded whenever a version reaches the engine.
 */
package app.kms;

import app.net.PnasUtil;
import app.settings.SettingData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.Base64Util;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.utils.e2ee.E2EEFileUtils;
import com.syvivel.pnas.kms.KmsBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

public class KmsHelper extends Observable {
    /**
     * Source of request tags; it is incremented before use, so the first tag is 1 and the -1
     * failure value of updateKms never matches a tag.
     */
    public static final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile KmsHelper instance = null;

    public boolean initialized;
    /**
     * Newest key version for the configured algorithm as last read from KmsDataDb; -1 means no
     * usable key.
     */
    public int currentVersion = -1;
    /**
     * Versions whose key the engine already has; sendE2eeKey does not send these again. Guarded by
     * the KmsHelper class lock.
     */
    public List<Integer> sentVersions;
    /**
     * Versions requested by loadVersionForMsg that had no stored key yet; sendPendingVersions
     * sends them after a fetch. Guarded by the KmsHelper class lock.
     */
    public List<Integer> pendingVersions;

    public HandlerThread handlerThread;
    public Handler handler;

    /**
     * Starting the thread here makes every posted fetch, retry and observer notification run in
     * order on that one thread.
     */
    public KmsHelper() {
        handlerThread = new HandlerThread("KMS");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), null);

        sentVersions = new ArrayList<>();
        pendingVersions = new ArrayList<>();
    }

    public static KmsHelper getInstance() {
        if (instance == null) {
            synchronized (KmsHelper.class) {
                if (instance == null) {
                    instance = new KmsHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Re-reads the newest stored version after keys arrive and pushes it to the engine if it
     * differs from currentVersion. Type 1 comes only from notifyKmsUpdate with operate 0; every
     * other type also sends pendingVersions, because the fetch may have brought versions that
     * messages were waiting for.
     */
    public final void handleKmsUpdate(int businessType) {
        LogUtil2.debug("KmsHelper", "handleKmsUpdate businessType:" + businessType);
        int algorithm = SettingData.getIntWithDefault("code_type", 2);
        int version = KmsDataDb.getLastVersion(UserData.getUdn(), algorithm);

        // A result of -1 counts as no key version for this algorithm; any code_mode other than 1
        // then turns E2EE off for the user.
        if (version == -1 && SettingData.getIntWithDefault("code_mode", 4) == 1) {
            // code_mode 为 1 时保留E2EE开关
        } else if (version == -1) {
            LogUtil2.debug("KmsHelper", "server config is error, no key version available. algorithm:" + algorithm);
            UserData.putBoolean("e2ee_needed", false);
        }

        // Only a change is pushed, so repeated updates that find the same newest version make no
        // engine call.
        if (currentVersion != version) {
            currentVersion = version;
            notifyJniVersionChanged(currentVersion);
        }

        if (businessType != 1) {
            sendPendingVersions();
        }

    }

    /**
     * The cached-version read and the posted engine push happen once per instance; the
     * server-changed check and the asynchronous full fetch happen on every call.
     */
    public void initKms() {
        if (!initialized) {
            initialized = true;
            LogUtil2.debug("KmsHelper", "use cache init kms.");

            int algorithm = SettingData.getIntWithDefault("code_type", 2);
            currentVersion = KmsDataDb.getLastVersion(UserData.getUdn(), algorithm);
            // sendCurrentVersion reads currentVersion when it runs on the KMS thread, not when it
            // is posted.
            handler.post(this::sendCurrentVersion);
        }

        // Keys and sent versions from the old server no longer apply, so both are dropped before
        // fetching from the new one.
        if (SettingData.getBooleanWithDefault("kms_server_changed", false)) {
            LogUtil2.debug("KmsHelper", "kms server changed, clean kms data.");
            SettingData.setBoolean("kms_server_changed", false);

            KmsDataDb.clearAll();
            currentVersion = -1;
            synchronized (KmsHelper.class) {
                sentVersions.clear();
            }
        }

        KmsHelper.getInstance().updateAllKms(0, false);
    }

    private void sendCurrentVersion() {
        notifyJniVersionChanged(currentVersion);
    }

    /**
     * Same version check as handleKmsUpdate, but pendingVersions is not sent.
     */
    public void onKmsConfigChanged() {
        LogUtil2.debug("KmsHelper", "onKmsConfigChanged");

        int algorithm = SettingData.getIntWithDefault("code_type", 2);
        int version = KmsDataDb.getLastVersion(UserData.getUdn(), algorithm);

        if (version == -1 && SettingData.getIntWithDefault("code_mode", 4) == 1) {
            // code_mode 为 1 时保留E2EE开关
        } else if (version == -1) {
            LogUtil2.debug("KmsHelper", "server config is error, no key version available. algorithm:" + algorithm);
            UserData.putBoolean("e2ee_needed", false);
        }

        if (currentVersion != version) {
            currentVersion = version;
            notifyJniVersionChanged(currentVersion);
        }
    }

    /**
     * flag is 0 when no stored version has content and 1 otherwise, and the stored version list
     * goes with the request; an empty store sends flag 0 with an empty list.
     */
    public final void updateAllKms(int businessType, boolean sync) {
        List<Integer> existVersionList = KmsDataDb.getVersionsWithContent(UserData.getUdn());
        int flag = 0;
        if (existVersionList.size() > 0) {
            flag = 1;
        }

        updateKms(businessType, flag, existVersionList, sync);
    }

    /**
     * operate 0 fetches exactly the pushed versions with flag 2 as business type 1, which skips
     * sending pendingVersions. Any other operate saves the pushed keys whose versions are already
     * stored, fetches everything if some version is new, and then re-checks the current version.
     */
    public void notifyKmsUpdate(int operate, List<EKeyBean> keys) {
        LogUtil2.debug("KmsHelper", "notifyKmsUpdate operate:" + operate);
        if (operate == 0) {
            List<Integer> versionList = new ArrayList<>();
            for (EKeyBean key : keys) {
                versionList.add(key.getVersion());
            }

            updateKms(1, 2, versionList, false);
        } else {
            if (storeKmsVersions(keys)) {
                updateAllKms(2, false);
            }

            handleKmsUpdate(2);
        }
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Counts only versions that have stored content.
     */
    public boolean hasVersion(int version) {
        List<Integer> existVersionList = KmsDataDb.getVersionsWithContent(UserData.getUdn());
        return existVersionList.contains(version);
    }

    /**
     * Saves keys only for versions that already have content, and returns true when at least one
     * key's version is not stored. Example: stored {3, 4} and keys {4, 5} saves 4 and returns
     * true.
     */
    public final boolean storeKmsVersions(List<EKeyBean> keys) {
        List<Integer> existVersionList = KmsDataDb.getVersionsWithContent(UserData.getUdn());

        boolean versionNotExist = false;
        for (EKeyBean item : keys) {
            if (existVersionList.contains(item.getVersion())) {
                KmsDataDb.saveKmsData(UserData.getUdn(), item);
            } else {
                versionNotExist = true;
            }
        }

        return versionNotExist;
    }

    /**
     * Returns -1 without fetching when no kms_server is set; otherwise it returns the request's
     * tag. With sync true the fetch runs on the calling thread, otherwise it is queued on the KMS
     * thread; in both cases kmsListener is the listener.
     */
    public final int updateKms(int businessType, int flag, List<Integer> versionList, boolean sync) {
        LogUtil2.debug("KmsHelper",
                "updateKms businessType:" + businessType + ", flag:" + flag + ", isSync:" + sync);

        String kmcServer = SettingData.getString("kms_server");
        if (TextUtils.isEmpty(kmcServer)) {
            LogUtil2.error("KmsHelper", "kmc server is invalid.");
            return -1;
        }

        int tag = requestCounter.incrementAndGet();

        KmsBusiness kmsBusiness = new KmsBusiness.Builder().setTag(tag)
                .setSync(sync)
                .setBusinessType(businessType)
                .setServer(kmcServer)
                .setUdn(UserData.getUdn())
                .setFlag(flag)
                .setVersions(versionList)
                .setListener(kmsListener)
                .build();
        if (sync) {
            kmsBusiness.updateKms();
        } else {
            handler.post(() -> {
                kmsBusiness.updateKms();
            });
        }

        return tag;
    }

    /**
     * Returns 1 if the version was already sent, 0 if its key was sent now, and -1 if no content
     * is stored or the content fails to decode. Both success cases fire notifyVersionLoaded, so
     * observers hear about a version again each time it is asked for.
     */
    public final int sendE2eeKey(int version) {
        LogUtil2.debug("KmsHelper", "sendE2eeKeyStr version:" + version);

        synchronized (KmsHelper.class) {
            String kmsContent = KmsDataDb.getKmsContent(UserData.getUdn(), version);
            if (sentVersions.contains(version) || TextUtils.isEmpty(kmsContent)) {
                if (sentVersions.contains(version)) {
                    notifyVersionLoaded(version);
                    return 1;
                }

                return -1;
            }

            try {
                // Stored content is Base64; the engine receives the raw key as a hex string.
                byte[] keyTemp = Base64Util.decode(kmsContent);
                String e2eeKey = E2EEFileUtils.bytes2HexString(keyTemp);

                MediaEngineApiUtil.getInStance().getE2EEApi().sendE2eeKmc(e2eeKey, version);

                // The version is recorded only after the engine call returns, so a decode failure
                // leaves it unsent and it can be tried again.
                sentVersions.add(version);
                pendingVersions.remove(Integer.valueOf(version));

                notifyVersionLoaded(version);
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return -1;
        }
    }

    /**
     * Posted to the KMS thread, so observers run there. setChanged is needed because
     * Observable.notifyObservers does nothing unless the changed flag is set.
     */
    public final void notifyVersionLoaded(int version) {
        handler.post(() -> {
            LogUtil2.debug("KmsHelper", "notifyKmsVersionLoaded version:" + version);
            KmsHelper.getInstance().setChanged();
            KmsHelper.getInstance().notifyObservers(new KmsVersionLoaded(version));
        });
    }

    public final void sendPendingVersions() {
        synchronized (KmsHelper.class) {
            // Walks from the end because each successful sendE2eeKey removes its version from
            // pendingVersions; going forward would skip the entry after each removal. Versions
            // without content stay queued.
            for (int i = pendingVersions.size() - 1; i >= 0; i--) {
                LogUtil2.debug("KmsHelper", "sendPreKmsVersions kmsVersion:" + pendingVersions.get(i));
                sendE2eeKey(pendingVersions.get(i));
            }
        }
    }

    /**
     * status starts at 0 so that version -1 still reaches setE2eeVersion. Example: -1 sets the
     * engine version to -1 and kmc_valid to false; 7 with no stored content gives status -1, so
     * the engine version is left unchanged while kmc_valid becomes true.
     */
    public final void notifyJniVersionChanged(int version) {
        LogUtil2.debug("KmsHelper", "sendJniKmsChanged version:" + version);
        int status = 0;
        if (version > -1) {
            status = sendE2eeKey(version);
        }

        if (status > -1) {
            MediaEngineApiUtil.getInStance().getE2EEApi().setE2eeVersion(version);
        }

        SettingData.setBoolean("kmc_valid", version > -1);
    }

    /**
     * Encrypts with whatever currentVersion holds at the time of the call. The engine returns the
     * ciphertext text at index 0 and the key id as a decimal string at index 1; a non-numeric id
     * makes parseInt throw NumberFormatException.
     */
    public EncryptedMessage encryptMsg(byte[] msg) {
        LogUtil2.debug("KmsHelper", "encryptMsg length:" + msg.length);
        String msgStr = new String(msg, StandardCharsets.UTF_8);

        EncryptedMessage result = new EncryptedMessage();

        result.setVersion(currentVersion);

        String[] result1 = MediaEngineApiUtil.getInStance()
                .getE2EEApi()
                .getMsgEncrypt(msgStr, result.getVersion());

        result.setKeyId(Integer.parseInt(result1[1]));
        result.setMsg(result1[0].getBytes(StandardCharsets.UTF_8));

        return result;
    }

    /**
     * Returns true when the version's key is already in the engine or is sent now from storage. An
     * unknown version is queued once and triggers one asynchronous full fetch; later calls for it
     * return false without another fetch while it stays queued.
     */
    public boolean loadVersionForMsg(int version) {
        synchronized (KmsHelper.class) {
            if (sentVersions.contains(version)) {
                return true;
            }

            if (hasVersion(version)) {
                LogUtil2.debug("KmsHelper", "loadKmsVersionForMsg version:" + version + " exist, now sendE2ee to JNI.");
                sendE2eeKey(version);
                return true;
            } else {
                LogUtil2.debug("KmsHelper", "loadKmsVersionForMsg version:" + version + " not exist. now update kms.");

                if (!pendingVersions.contains(version)) {
                    pendingVersions.add(version);

                    updateAllKms(4, false);
                }

                return false;
            }
        }
    }

    /**
     * Returns true at once when the call's version is current. Otherwise it runs a fetch on the
     * calling thread and compares again, so the answer changes only if that fetch moved
     * currentVersion.
     */
    public boolean loadVersionForCall(int keyVersion) {
        if (currentVersion == keyVersion) {
            return true;
        }

        LogUtil2.debug("KmsHelper", "loadKmsVersionForCall keyVersion:" + keyVersion
                + ", lastKmsVersion:" + currentVersion);

        // 同步更新后再与收到的版本对比
        getInstance().updateAllKms(3, true);

        LogUtil2.debug("KmsHelper", "after updateAllKms lastKmsVersion:" + currentVersion);
        return keyVersion == currentVersion;
    }

    /**
     * The engine takes keyId before the version, the reverse of this method's parameter order.
     */
    public String decryptMsg(byte[] msg, int ver, int keyId) {
        String msgStr = new String(msg, StandardCharsets.UTF_8);

        return MediaEngineApiUtil.getInStance().getE2EEApi().getMsgDecrypt(msgStr, keyId, ver);
    }

    /**
     * Shared by every request. On success it saves each returned key and re-checks the current
     * version with the request's business type.
     */
    public KmsBusiness.Listener kmsListener = new KmsBusiness.Listener() {
        @Override
        public void onResult(int code, KmsBusiness businessOperated) {
            LogUtil2.debug("KmsHelper", "IKmcUpdateResult result:" + code);

            if (code == 0) {
                List<KmsBean> kmsBeans = (List<KmsBean>) (List) businessOperated.getEKeyList();
                for (EKeyBean item : (List<EKeyBean>) (List) kmsBeans) {
                    KmsDataDb.saveKmsData(UserData.getUdn(), item);
                }

                handleKmsUpdate(businessOperated.getBusinessType());
            } else {
                // Failed requests are retried on the KMS thread after 3000 ms, but never for
                // synchronous requests and not once the request count reaches 3.
                if (businessOperated.isSync() || businessOperated.getRequestCount() >= 3) {
                    return;
                }

                handler.postDelayed(() -> {
                    LogUtil2.debug("KmsHelper", "retry updateKmc");
                    businessOperated.updateKms();
                }, 3000);
            }
        }
    };

    /**
     * Observer payload naming the key version that reached the engine.
     */
    public static class KmsVersionLoaded {
        public int version;

        public KmsVersionLoaded(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }
}
