/*
 * Lazily created process-wide singleton holding card identity and state codes, server join and
 * login bookkeeping, session keys and shared executors. The collection bookkeeping (joined QMS
 * logins, waiting names and URLs, in-progress flags, business servers, authorised apps) is guarded
 * by the instance lock and handed out as copies. The two session maps are concurrent maps written
 * without that lock, and the plain getters and setters are unsynchronised. changeSimClearData
 * resets the card-dependent parts together when the card changes, while app, server and
 * configuration settings survive.
 */
package com.telbedor.simkey.sdk.config;

import com.ralnelin.simkey.saf.RalnelinSafApi;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMPageCallback;
import com.telbedor.simkey.sdk.data.bean.QMSLogin;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.imp.SIMKeyBridgeImp;
import com.telbedor.simkey.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SIM key SDK's state for the whole process: the card, the SAF handles, the quantum (QMS)
 * servers joined, the business servers logged in, session keys per server and the executors.
 */
public class GlobalMemory {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile GlobalMemory sInstance;

    /** SIM slot 1: 0 = a quantum card, 1 = the phone does not support it, 2 = no quantum card. */
    public int sim1Type = -1;
    /**
     * volatile so a flag written on one thread is seen by others without locking.
     */
    public volatile boolean isSdkSelfTestIng;
    public String currQmsName;
    public SIMPageCallback mSIMPageCallback;
    /** Session key handles handed out, per app. */
    public final Map<String, ArrayList<Long>> sessionKeyHandleArrayMap = new ConcurrentHashMap<>();
    /** Session id and key handle per unified id url. */
    public final Map<String, SessionKey> unifiedIdUrlSHArrayMap = new ConcurrentHashMap<>();

    private RalnelinSafApi simApi;
    /**
     * The single-thread executors run their tasks one at a time in submission order, while the
     * cached pools start threads as needed and run tasks in parallel; none is shut down here, so
     * they live as long as the process.
     */
    private final ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService simplexExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService multiExecutor = Executors.newCachedThreadPool();
    private final ExecutorService syncSimplexExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService syncMultiExecutor = Executors.newCachedThreadPool();

    /**
     * Joined QMS logins, at most one per name because addQMSServer removes any earlier entry
     * first.
     */
    private final List<QMSLogin> netInQMSServers = new ArrayList<>();
    /**
     * Names queued for joining, kept unique and in insertion order.
     */
    private final List<String> waitNetQMSNames = new ArrayList<>();
    private final Set<String> businessServers = new HashSet<>();
    private final List<String> waitBusinessUrls = new ArrayList<>();
    /**
     * Per-name flag of a join in progress; an absent name reads as false.
     */
    private final Map<String, Boolean> inNetIng = new HashMap<>();
    private final Set<String> authorizationApps = new HashSet<>();

    /**
     * -1 until setAppHandle stores a handle.
     */
    private Long appHandle = -1L;
    private String appName;
    private int appType;
    private String quantumName;
    /**
     * NetManager prefers unified_id_url as its base URL and falls back to this one when that is
     * empty.
     */
    private String reception_url;
    private String unified_id_url;
    private int sdkType;
    private int keyType;
    private boolean launchServiceMode;
    private boolean userUnifiedPlatform;
    private SimKeyConfig simKeyConfig;
    private SIMKeyCallback simKeyCallback;
    private SIMKeyBridgeImp simKeyBridge;
    private SIMKeyPivot mSIMKeyPivot;
    private SIMPivotQuantum mSIMPivotQuantum;
    private SIMAppEntity selfApp;
    private SIMOrderEntity appOrderOfSetPhoneNum;
    private String requestMarkOfSetPhoneNum;
    private String simPhoneNum;
    private String simIccId;
    private String simHash;
    private int simSubId = -1;
    private boolean simHasNum;
    private int simInitState;
    private int simInitAndOutState;
    private int simPlugState;
    /**
     * Starts at 500000; disconnectedService sets 500006, and setLinkPivotState can store any
     * value.
     */
    private int linkPivotState = 500000;
    private int isNewSim = -1;
    private int inNetState;
    private int unifiedLoginState;
    private LoginData unifiedPlatformLoginData;
    private int fingerSupportState;
    private long appStartUpTimeStamp;
    private boolean keyTestState;
    private String testGroupKeyId;
    private Long testGroupKeyHandler = -1L;
    private String simConfigPath;
    /**
     * Starts empty rather than null, so callers get a list before anything has been enumerated.
     */
    private List<String> mEnumSpaceAppName = new ArrayList<>();

    public static GlobalMemory getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside stops two threads that both saw null from making two instances.
        if (sInstance == null) {
            synchronized (GlobalMemory.class) {
                if (sInstance == null) {
                    sInstance = new GlobalMemory();
                }
            }
        }
        return sInstance;
    }

    /** The SAF binding, made on first use (loading it loads the native library). */
    public synchronized RalnelinSafApi getSimApi() {
        // Held under the instance lock so concurrent first callers share one RalnelinSafApi.
        if (simApi == null) {
            simApi = new RalnelinSafApi();
        }
        return simApi;
    }

    public ExecutorService getInitExecutor() { return initExecutor; }
    public ExecutorService getSimplexExecutor() { return simplexExecutor; }
    public ExecutorService getMultiExecutor() { return multiExecutor; }
    public ExecutorService getSyncSimplexExecutor() { return syncSimplexExecutor; }
    public ExecutorService getSyncMultiExecutor() { return syncMultiExecutor; }

    // ---- quantum (QMS) servers joined ----
    public synchronized void addQMSServer(QMSLogin login) {
        // Replacing by name keeps one login per QMS; joining "A" twice leaves only the newer
        // login, appended at the end.
        removeQMS(login.getQmsName());
        netInQMSServers.add(login);
    }

    private void removeQMS(String name) {
        // Walks backwards so removing index i does not shift entries still to be checked; a null
        // name matches nothing, so logins with a null name are never removed this way.
        for (int i = netInQMSServers.size() - 1; i >= 0; i--) {
            String n = netInQMSServers.get(i).getQmsName();
            if (n != null && n.equals(name)) {
                netInQMSServers.remove(i);
            }
        }
    }

    /**
     * Returns a copy so callers can iterate while other threads add or remove.
     */
    public synchronized List<QMSLogin> getAllNetInQMSServer() { return new ArrayList<>(netInQMSServers); }

    public synchronized void removeAllNetInQMSServer() { netInQMSServers.clear(); }

    /** The token of a joined quantum server, or -1 when it has not joined. */
    public synchronized Long getNetInQMSServerToken(String qmsName) {
        // First match wins; since addQMSServer keeps names unique there is at most one.
        for (QMSLogin l : netInQMSServers) {
            if (l.getQmsName() != null && l.getQmsName().equals(qmsName)) {
                // A joined server whose token is null also yields -1, the same answer as not
                // joined.
                return l.getQmsToken() == null ? -1L : l.getQmsToken();
            }
        }
        return -1L;
    }

    public synchronized void addWaitQMSName(String name) {
        // contains makes adding an already waiting name a no-op, so adding "A" twice leaves one
        // entry.
        if (!waitNetQMSNames.contains(name)) {
            waitNetQMSNames.add(name);
        }
    }

    /**
     * List.remove(Object) drops only the first occurrence, which is enough because names are kept
     * unique.
     */
    public synchronized void removeWaitQMSName(String name) { waitNetQMSNames.remove(name); }
    public synchronized List<String> getWaitNetQMSNames() { return new ArrayList<>(waitNetQMSNames); }

    public synchronized void setInNetIng(String qmsName, boolean ing) { inNetIng.put(qmsName, ing); }

    public synchronized boolean getInNetIng(String qmsName) {
        Boolean b = inNetIng.get(qmsName);
        // Unboxing null would throw, so an absent name is checked first and reads as false.
        return b != null && b;
    }

    // ---- business servers ----
    public synchronized void addBusinessServers(String url) { businessServers.add(url); }
    /**
     * The set ignores repeated adds, so a single remove always drops the URL.
     */
    public synchronized void removeBusinessServers(String url) { businessServers.remove(url); }
    public synchronized boolean hasBusinessServers(String url) { return businessServers.contains(url); }

    public synchronized void addWaitBusinessUrl(String url) {
        // Same duplicate guard as the QMS wait list, keeping first-added order.
        if (!waitBusinessUrls.contains(url)) {
            waitBusinessUrls.add(url);
        }
    }

    public synchronized void removeWaitBusinessUrl(String url) { waitBusinessUrls.remove(url); }
    public synchronized List<String> getWaitBusinessUrls() { return new ArrayList<>(waitBusinessUrls); }

    // ---- apps authorised on the card ----
    public synchronized void setAuthorizationApp(String key) { authorizationApps.add(key); }
    /**
     * Keys match exactly; only changeSimClearData ever clears them.
     */
    public synchronized boolean getAuthorizationApp(String key) { return authorizationApps.contains(key); }

    /**
     * True for the quantum name of the CSP password service ("CtqApp", as PasswordServiceUtils
     * names it); its group keys are session keys.
     */
    public boolean isCspSecretSuit(String qmsName) {
        // Exact, case-sensitive match; a null name returns false rather than throwing.
        return "CtqApp".equals(qmsName);
    }

    // ---- session keys per unified id url ----
    public void setSessionIdKeyHandle(String unifiedIdUrl, String sessionId, Long keyHandle) {
        // Builds a new SessionKey each time, so the put replaces any earlier id and handle for
        // that URL.
        SessionKey sk = new SessionKey();
        sk.setSessionId(sessionId);
        // A null handle is stored as 0, the same value getKeyHandle returns for an unknown URL, so
        // the two cases cannot be told apart.
        sk.setSessionKeyHandle(keyHandle == null ? 0L : keyHandle);
        // ConcurrentHashMap rejects null keys, so a null URL is filed under the empty string; the
        // getters map null the same way, keeping lookups consistent.
        unifiedIdUrlSHArrayMap.put(unifiedIdUrl == null ? "" : unifiedIdUrl, sk);
    }

    public void setSessionIdKeyHandle(String unifiedIdUrl, String sessionId, long keyHandle) {
        // Boxes the primitive handle and defers to the Long overload, so both share one storing
        // path.
        setSessionIdKeyHandle(unifiedIdUrl, sessionId, Long.valueOf(keyHandle));
    }

    /** The cached session key handle of a server, 0 when there is none. */
    public Long getKeyHandle(String unifiedIdUrl) {
        // Same null-to-empty key mapping as the setter: a handle stored under a null URL is found
        // by passing null or "".
        SessionKey sk = unifiedIdUrlSHArrayMap.get(unifiedIdUrl == null ? "" : unifiedIdUrl);
        return sk == null ? 0L : sk.getSessionKeyHandle();
    }

    public String getSessionId(String unifiedIdUrl) {
        SessionKey sk = unifiedIdUrlSHArrayMap.get(unifiedIdUrl == null ? "" : unifiedIdUrl);
        return sk == null ? "" : sk.getSessionId();
    }

    /** The card was changed: everything learnt from the old one is dropped. */
    public synchronized void changeSimClearData() {
        // Holding the instance lock keeps the synchronized bookkeeping methods from seeing a
        // half-cleared state; the session maps and the phone number, ICCID and hash fields are
        // cleared too but are read without this lock. Waiting business URLs, in-progress flags and
        // currQmsName are kept.
        removeAllNetInQMSServer();
        waitNetQMSNames.clear();
        businessServers.clear();
        authorizationApps.clear();
        unifiedIdUrlSHArrayMap.clear();
        sessionKeyHandleArrayMap.clear();
        simPhoneNum = null;
        simIccId = null;
        simHash = null;
    }

    /** The link to the service app broke. */
    public void disconnectedService() {
        // Only the link state changes; joined servers and session keys stay cached.
        linkPivotState = 500006;
    }

    /**
     * Hybrid mode: the card is reached through the SIM key service app. sdkType 1 is hybrid and
     * 2 standalone; 0 (adaptive) is hybrid while the service app is installed.
     */
    public boolean isStandardSdk() {
        if (sdkType == 1) {
            return true;
        }
        if (sdkType == 2) {
            return false;
        }
        // Every other value, such as 0 or 3, checks whether the service app package is installed,
        // and the answer is false before SIMKey.appContext is set; the check runs on every call,
        // so a later install or removal changes the result.
        return SIMKey.appContext != null && AppUtils.hasAppInstalled(SIMKey.appContext, "com.telbedor.simkey.pivot");
    }

    /**
     * Plain, unsynchronised accessors: a value written on one thread is not guaranteed visible to
     * another without outside synchronisation.
     */
    public Long getAppHandle() { return appHandle; }
    /**
     * The setter takes a primitive long, so the boxed field can never be set back to null.
     */
    public void setAppHandle(long appHandle) { this.appHandle = appHandle; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getAppType() { return appType; }
    public void setAppType(int appType) { this.appType = appType; }
    public String getQuantumName() { return quantumName; }
    public void setQuantumName(String quantumName) { this.quantumName = quantumName; }
    public String getReception_url() { return reception_url; }
    public void setReception_url(String reception_url) { this.reception_url = reception_url; }
    public String getUnified_id_url() { return unified_id_url; }
    public void setUnified_id_url(String unified_id_url) { this.unified_id_url = unified_id_url; }
    public int getSdkType() { return sdkType; }
    public void setSdkType(int sdkType) { this.sdkType = sdkType; }
    public int getKeyType() { return keyType; }
    public void setKeyType(int keyType) { this.keyType = keyType; }
    public boolean getLaunchServiceMode() { return launchServiceMode; }
    public void setLaunchServiceMode(boolean launchServiceMode) { this.launchServiceMode = launchServiceMode; }
    public boolean isUserUnifiedPlatform() { return userUnifiedPlatform; }
    public void setUserUnifiedPlatform(boolean userUnifiedPlatform) { this.userUnifiedPlatform = userUnifiedPlatform; }
    public SimKeyConfig getSimKeyConfig() { return simKeyConfig; }
    public void setSimKeyConfig(SimKeyConfig simKeyConfig) { this.simKeyConfig = simKeyConfig; }
    public SIMKeyCallback getSIMKeyCallback() { return simKeyCallback; }
    public void setSIMKeyCallback(SIMKeyCallback simKeyCallback) { this.simKeyCallback = simKeyCallback; }
    public SIMKeyBridgeImp getSIMKeyBridge() { return simKeyBridge; }
    public void setSIMKeyBridge(SIMKeyBridgeImp simKeyBridge) { this.simKeyBridge = simKeyBridge; }
    public SIMKeyPivot getMSIMKeyPivot() { return mSIMKeyPivot; }
    public void setMSIMKeyPivot(SIMKeyPivot pivot) { this.mSIMKeyPivot = pivot; }
    public SIMPivotQuantum getMSIMPivotQuantum() { return mSIMPivotQuantum; }
    public void setMSIMPivotQuantum(SIMPivotQuantum quantum) { this.mSIMPivotQuantum = quantum; }
    public SIMAppEntity getSelfApp() { return selfApp; }
    public void setSelfApp(SIMAppEntity selfApp) { this.selfApp = selfApp; }
    public SIMOrderEntity getAppOrderOfSetPhoneNum() { return appOrderOfSetPhoneNum; }
    public void setAppOrderOfSetPhoneNum(SIMOrderEntity order) { this.appOrderOfSetPhoneNum = order; }
    public String getRequestMarkOfSetPhoneNum() { return requestMarkOfSetPhoneNum; }
    public void setRequestMarkOfSetPhoneNum(String mark) { this.requestMarkOfSetPhoneNum = mark; }
    public String getSimPhoneNum() { return simPhoneNum; }
    public void setSimPhoneNum(String simPhoneNum) { this.simPhoneNum = simPhoneNum; }
    public String getSimIccId() { return simIccId; }
    public void setSimIccId(String simIccId) { this.simIccId = simIccId; }
    public String getSimHash() { return simHash; }
    public void setSimHash(String simHash) { this.simHash = simHash; }
    public int getSimSubId() { return simSubId; }
    public void setSimSubId(int simSubId) { this.simSubId = simSubId; }
    public boolean isSimHasNum() { return simHasNum; }
    public void setSimHasNum(boolean simHasNum) { this.simHasNum = simHasNum; }
    public int getSimInitState() { return simInitState; }
    public void setSimInitState(int simInitState) { this.simInitState = simInitState; }
    public int getSimInitAndOutState() { return simInitAndOutState; }
    public void setSimInitAndOutState(int state) { this.simInitAndOutState = state; }
    public int getSimPlugState() { return simPlugState; }
    public void setSimPlugState(int simPlugState) { this.simPlugState = simPlugState; }
    public int getLinkPivotState() { return linkPivotState; }
    public void setLinkPivotState(int linkPivotState) { this.linkPivotState = linkPivotState; }
    public int getIsNewSim() { return isNewSim; }
    public void setIsNewSim(int isNewSim) { this.isNewSim = isNewSim; }
    public int getInNetState() { return inNetState; }
    public void setInNetState(int inNetState) { this.inNetState = inNetState; }
    public int getUnifiedLoginState() { return unifiedLoginState; }
    public void setUnifiedLoginState(int state) { this.unifiedLoginState = state; }
    public LoginData getUnifiedPlatformLoginData() { return unifiedPlatformLoginData; }
    public void setUnifiedPlatformLoginData(LoginData data) { this.unifiedPlatformLoginData = data; }
    public int getFingerSupportState() { return fingerSupportState; }
    public void setFingerSupportState(int state) { this.fingerSupportState = state; }
    public long getAppStartUpTimeStamp() { return appStartUpTimeStamp; }
    public void setAppStartUpTimeStamp(long ts) { this.appStartUpTimeStamp = ts; }
    public boolean isKeyTestState() { return keyTestState; }
    public void setKeyTestState(boolean keyTestState) { this.keyTestState = keyTestState; }
    public String getTestGroupKeyId() { return testGroupKeyId; }
    public void setTestGroupKeyId(String id) { this.testGroupKeyId = id; }
    /**
     * Boxed, so unlike appHandle this one can be set to null.
     */
    public Long getTestGroupKeyHandler() { return testGroupKeyHandler; }
    public void setTestGroupKeyHandler(Long handler) { this.testGroupKeyHandler = handler; }

    /** The configuration path given to SAF_Initialize; nothing sets it, so the SAF gets "". */
    public String getSimConfigPath() {
        return simConfigPath;
    }

    /** The applications found in the card's space. */
    public List<String> getmEnumSpaceAppName() { return mEnumSpaceAppName; }
    /**
     * Stores the caller's list reference, so later changes to that list show up here and the field
     * can become null.
     */
    public void setmEnumSpaceAppName(List<String> names) { this.mEnumSpaceAppName = names; }
}
