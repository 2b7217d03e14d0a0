/*
 * Static client that syncs the user's groups, group members, favorite contacts, all-contact
 * directory, status messages and organization tree with an HTTP server through one shared OkHttp
 * client, and reports results to PnasService with numeric codes. initConfig stores user, IP and
 * port, builds the endpoint URLs and calls startSync, which first loads cached database data and
 * then enqueues the group, favorite, organization and all-contact requests. Groups and
 * all-contacts each take two steps: a version list, then the changed data. requestFlagCounter ties
 * the two group steps together so only the newest reply is applied. Static flags and a
 * lock-guarded set limit overlapping fetches, and clearConfig or cancelAllRequests reset them.
 */
package app.contact.udn;

import app.contact.DbBusiness;
import app.im.media.GroupInfoNotifyMessage;
import app.media.PnasService;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.RequestFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.api.ZenlavioOrganize;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.api.UdnVpnid;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.OprResponseEvent;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;
import com.syvivel.xmpplib.util.Method;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends the contact, group, status message and organization HTTP requests to the zenlavio server.
 */
public class ContactHttpApi {

    /**
     * Own user id, set by initConfig and reset to "" by clearConfig; an empty value makes
     * addFavorite, deleteFavorite, getGroupListVersion, getStatusMessages and getOrganization
     * return early, while the URLs themselves are built from getUserName().
     */
    public static String myUdn;

    /**
     * Main-thread handler used to schedule the 10 s delayed second attempts for the group list and
     * the organization request.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String serverIp;
    public static String serverPort;
    /**
     * Created lazily by getHttpClient; cancelAllRequests reads the field directly and does nothing
     * if no request has created it yet.
     */
    public static OkHttpClient httpClient = null;

    /**
     * The endpoint URLs below are "" until buildUrls fills them from server, port and user name,
     * and clearUrls sets them back to "".
     */
    public static String groupVersionListUrl = "";

    public static String groupInfoUrl = "";
    public static String personContactVersionUrl = "";

    public static String personContactInfoUrl = "";

    /**
     * getGroupMembers builds a member URL as this prefix + group number + indexSuffix.
     */
    public static String groupMemberUrlPrefix = "";

    public static String indexSuffix = "";
    public static String contactListUrl = "";

    public static String contactStatusUrl = "";
    
    public static String organizationUrl = "";
    /** Raised for each group list request; only the response of the latest request is applied. */
    public static final AtomicInteger requestFlagCounter = new AtomicInteger(1);
    /**
     * true after initConfig; onOrgFetched clears it on every call, so one initConfig allows at
     * most one delayed organization retry.
     */
    public static boolean isOrgRetryAllowed = true;
    /**
     * Reset by startSync and set when fetchGroups finds nothing changed or applies a current
     * reply; the 10 s check in startSync repeats the version request while it is still false.
     */
    public static boolean isGroupListOk = false;

    /**
     * Set once the favorite contact list has been parsed; getFavoritePresence fetches the list
     * instead of presence until then.
     */
    public static boolean isFavoriteOk = false;
    /** Numbers whose contact list request is still running. */
    public static final Set<String> fetchingGdnSet = new HashSet<String>();
    /**
     * Guards contains/add/remove/clear on fetchingGdnSet so the check-and-add in tryStartFetching
     * is atomic.
     */
    public static final Object fetchingLock = new Object();
    /**
     * true when no all-contact sync is in flight; getAllContactVersion refuses to start while it
     * is false.
     */
    public static boolean isAllContactFinish = true;
    /**
     * false while an organization request is in flight; onOrgFetched sets it back so a later call
     * can pass the gate in getOrganization.
     */
    public static boolean isOrgFinish = true;
    /**
     * Set when an organization reply succeeds and reset by initConfig; the delayed organization
     * retry is skipped when it is true.
     */
    public static boolean isSyncRunning = false;

    public static boolean isGetGroupListOk () {
        return isGroupListOk;
    }

    public static boolean setGetGroupListOk(boolean value) {
        return isGroupListOk = value;
    }

    /**
     * Delegates to removeFetchingGdn; the contact list callbacks call it on every finished
     * request.
     */
    public static void releaseFetchingGdn(String gdn) {
        removeFetchingGdn(gdn);
    }

    public static boolean setFavoriteOk(boolean value) {
        return isFavoriteOk = value;
    }

    public static AtomicInteger getRequestFlagCounter() {
        return requestFlagCounter;
    }

    /**
     * Delegates to fetchGroups; the group version callback calls it with the flag of its own
     * request so the follow-up reply can be checked against the counter too.
     */
    public static void requestGroups(int flag) {
        fetchGroups(flag);
    }

    public static boolean setAllContactFinish(boolean value) {
        return isAllContactFinish = value;
    }

    /**
     * Delegates to onOrgFetched, which also decides whether a retry is scheduled.
     */
    public static void notifyOrgFetched(boolean success) {
        onOrgFetched(success);
    }

    public static boolean isSyncRunning() {
        return isSyncRunning;
    }

    public static boolean setSyncRunning(boolean isSyncRunning1) {
        return isSyncRunning = isSyncRunning1;
    }

    /**
     * synchronized so that two threads calling at the same time cannot both see null and build two
     * clients; every request in this class goes through the one instance returned here.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 5 s to connect but 120 s to read or write, since group and contact replies can carry
            // large bodies.
            builder.connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            // SSLSocketClient sets up the builder's TLS socket factory before build, so https URLs
            // from buildUrls use it.
            httpClient = SSLSocketClient.setSSLSocketFactory(builder).build();
        }

        return httpClient;
    }

    /**
     * Keeps the stored Key_StandByGroup if it is still in the list and its attribute is not 1;
     * otherwise takes the first group whose attribute is not 1.
     */
    public static void updateStandbyGroup(List<ZenlavioGroupContact> groupList) {
        ZenlavioGroupContact standbyGroup = null;
        // An empty list skips the search; the standby state is then reported as empty while the
        // stored key is left unchanged.
        if (!groupList.isEmpty()) {
            String localStandBy = UserData.getString("Key_StandByGroup");
            if (!TextUtils.isEmpty(localStandBy)) {
                for (ZenlavioGroupContact g : groupList) {
                    // Groups with attribute 1 are never chosen, even when they match the stored
                    // number.
                    if (localStandBy.equals(g.getGroupGdn()) && g.getGroupAttribute() != 1) {
                        standbyGroup = g;
                        break;
                    }
                }
            }
            // Fallback when no stored choice matched. Example: list [A attr 1, B attr 0] with
            // stored "A": the first loop skips A, this loop picks B, and B is stored and reported.
            if (standbyGroup == null) {
                for (ZenlavioGroupContact g : groupList) {
                    if (g.getGroupAttribute() != 1) {
                        standbyGroup = g;
                        break;
                    }
                }
            }
        }
        if (standbyGroup != null) {
            LogUtil2.info("PS_HTTP", "updateStandbyGroup " + standbyGroup.getGroupGdn());
            UserData.putString("Key_StandByGroup", standbyGroup.getGroupGdn());
            PnasService.getInstance().notifyStandbyGroup(standbyGroup.getGroupName(), standbyGroup.getGroupGdn(), standbyGroup.getGroupType());
        }
        else {
            // Only a non-empty list without any eligible group clears the stored key; an empty
            // list keeps the last choice for a later update.
            if (!groupList.isEmpty()) {
                UserData.putString("Key_StandByGroup", "");
            }
            // Empty name and number with type 0 tell the service that no standby group exists.
            PnasService.getInstance().notifyStandbyGroup("", "", 0);
        }
    }

    public static void initConfig(String user, String ip, String port) {
        myUdn = user;
        serverIp = ip;
        serverPort = port;
        // A new login gets a fresh organization retry allowance and an open organization gate,
        // even if an earlier request was left unfinished.
        isOrgRetryAllowed = true;
        isSyncRunning = false;
        isOrgFinish = true;
        LogUtil2.info("PS_HTTP", "initConfig myUdn:" + myUdn + ",Ip:" + serverIp + ",Port:" + serverPort);
        // URLs must be built before startSync, because every request it enqueues reads these
        // static URL fields.
        buildUrls();
        PresenceChecker.checkGroupList();
        PresenceChecker.checkAllContacts();
        startSync();
    }

    public static String getUserName() {
        return UserData.getUdn();
    }

    /**
     * Clears the address and URLs but does not cancel calls already enqueued; cancelAllRequests
     * does that. The fetch set and the all-contact flag are reset so the next sync is not blocked.
     */
    public static void clearConfig() {
        LogUtil2.info("PS_HTTP", "clearConfig");
        myUdn = "";
        serverIp = "";
        serverPort = "";
        clearUrls();
        clearFetching();
        isAllContactFinish = true;
    }

    public static void buildUrls() {
        StringBuilder temp = new StringBuilder(PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://");
        temp.append(serverIp).append(":").append(serverPort);

        StringBuilder tempSelf = new StringBuilder(getUserName()).append("/index");

        groupVersionListUrl = temp.toString() + "/groupversionlist/users/" + tempSelf.toString();
        groupInfoUrl = temp.toString() + "/groupinfolist/users/" + tempSelf.toString();

        // Ends with "?" because getAllContactVersion appends its query parameters directly after
        // it.
        personContactVersionUrl = temp.toString() + "/personcontactversionlist/users/" + tempSelf.toString() + "?";
        personContactInfoUrl = temp.toString() + "/personcontactinfolist/users/" + tempSelf.toString();

        groupMemberUrlPrefix = temp.toString() + "/groupmemberwithstatus/groups/";
        indexSuffix = "/index";

        contactListUrl = temp.toString() + "/contactlist/users/" + tempSelf.toString();
        contactStatusUrl = temp.toString() + "/contactstatus/users/" + tempSelf.toString();
        organizationUrl =  temp.toString() + "/organization/list/users/" + tempSelf.toString();
    }

    public static void clearUrls() {
        groupVersionListUrl = "";
        groupInfoUrl = "";
        personContactVersionUrl = "";
        personContactInfoUrl = "";
        groupMemberUrlPrefix = "";
        indexSuffix = "";
        contactListUrl = "";
        contactStatusUrl = "";
        organizationUrl = "";
    }

    /**
     * Both flags are cleared first so the new sync's replies, not an earlier session's, decide
     * when groups and favorites count as loaded.
     */
    public static void startSync() {
        isGroupListOk = false;
        isFavoriteOk = false;
        // Cached groups and favorites are loaded from the database and the standby group is chosen
        // from them before any network call, so local data is reported even when the server is
        // unreachable.
        ZenlavioGroupContact.LoadMyGroupListFromDB();
        ZenlavioLocalContact.LoadContactListFromDB(ZenlavioLocalContact.getFavoriteDBTag());

        updateStandbyGroup(ZenlavioGroupContact.getMyGroupList_NoBG());
        UdnVpnid.onLoginSuccess();

        // Without a complete configuration only the local load runs and no request is sent.
        if (TextUtils.isEmpty(myUdn) || TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(serverPort)) return;
        // These requests are enqueued and run in parallel; their callbacks arrive on OkHttp
        // threads in any order.
        ContactHttpApi.getGroupListVersion();
        ContactHttpApi.getFavoriteContacts();
        // The organization tree is fetched only when the configuration enables it.
        if(PnasConfigUtil.getInstance().isOrganizeEnable()){
            ContactHttpApi.getOrganization();
        }

        ContactHttpApi.getAllContactVersion();
        // One extra attempt after 10000 ms on the main thread, made only if neither fetchGroups
        // nor its no-change path has marked the group list as loaded.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil2.debug("PS_HTTP", "check isGetGroupListOK");
                if (!isGetGroupListOk()) {
                    ContactHttpApi.getGroupListVersion();
                }
            }
        }, 10000);
    }

    /**
     * Cancels every queued and running call on the shared dispatcher; OkHttp reports cancelled
     * enqueued calls through onFailure, so their failure handlers still run. The all-contact flag
     * and fetch set are then reset so a new sync can start.
     */
    public static void cancelAllRequests() {
        LogUtil2.info("PS_HTTP", "cleanUp");
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }

        isAllContactFinish = true;
        clearFetching();
    }

    /**
     * The favorite database tag is used as the key in fetchingGdnSet, so favorites share the
     * duplicate check and the in-flight cap with group member fetches.
     */
    public static void getFavoriteContacts() {
        fetchContactList(ZenlavioLocalContact.getFavoriteDBTag(), contactListUrl, false);
    }

    /**
     * Presence needs the favorite list first; without it this falls back to fetching the list,
     * whose success path calls this method again.
     */
    public static void getFavoritePresence() {
        if (!isFavoriteOk) {
            LogUtil2.info("PS_HTTP", "isGetFavoriteOK false");
            getFavoriteContacts();
            return;
        }
        fetchContactList(ZenlavioLocalContact.getFavoriteDBTag(), contactStatusUrl, true);
    }

    /**
     * A stored version of -1 (the default) omits the query. Example: group "g1" with stored
     * version 3 gives prefix + "g1/index?version=3".
     */
    public static void getGroupMembers(String gdn) {
        int version = getGroupMemberVersion(gdn);
        StringBuilder endUrl = new StringBuilder(groupMemberUrlPrefix);
        endUrl.append(gdn).append(indexSuffix);
        if (version >= 0) {
            endUrl.append("?version=").append(version);
        }
        fetchContactList(gdn, endUrl.toString(), false);
    }
    
    /**
     * Stored per group under "KeyGroupMember_" + group number; getGroupMemberVersion reads the
     * same key with -1 as default.
     */
    public static void saveGroupMemberVersion(String gdn, int ver) {
        PreferencesData.getInstance().setInt("KeyGroupMember_" + gdn, ver);
    }
    
    public static int getGroupMemberVersion(String gdn) {
        return PreferencesData.getInstance().getIntWithDefault("KeyGroupMember_" + gdn, -1);
    }

    /**
     * Returns false when a fetch for the same key is already running; otherwise it records the key
     * and returns true, both under the lock.
     */
    public static boolean tryStartFetching(String gdn) {
        synchronized (fetchingLock) {
            if (fetchingGdnSet.contains(gdn)) {
                return false;
            }
            fetchingGdnSet.add(gdn);
            return true;
        }
    }

    public static void removeFetchingGdn(String gdn) {
        synchronized (fetchingLock) {
            fetchingGdnSet.remove(gdn);
        }
    }

    public static void clearFetching() {
        synchronized (fetchingLock) {
            fetchingGdnSet.clear();
        }
    }

    /**
     * Fetches one contact list or its presence. List fetches are deduplicated per key and capped;
     * presence fetches skip both checks and do not touch fetchingGdnSet.
     */
    public static void fetchContactList(final String gdn, final String url, final boolean isGetPresence) {
        LogUtil2.info("PS_HTTP", "get_Contact " + LogUtil2.joinValues(gdn, url, isGetPresence));
        if (!isGetPresence) {
            if (!tryStartFetching(gdn)) {
                LogUtil2.debug("PS_HTTP", "get_Contact no finish "+gdn);
                return;
            }
            // The size includes the key just added. Example: four fetches in flight plus this one
            // gives 5, so this one is rejected with code 8 and removed again.
            if (fetchingGdnSet.size() >= 5) {
                LogUtil2.debug("PS_HTTP", "get_Contact too many "+gdn+","+fetchingGdnSet.size());
                PnasService.getInstance().notifyContactChanged(8, gdn);
                removeFetchingGdn(gdn);
                return;
            }
        }
        Request request = RequestFactory.getRequestBuilder(url).build();
        Call call = getHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil2.error("PS_HTTP", "get_Contact onFailure!");
                e.printStackTrace();
                // The key is released after the failure is reported, so a caller reacting to code
                // 8 may start the same fetch again only once the release has happened.
                call.cancel();
                PnasService.getInstance().notifyContactChanged(8, gdn);
                releaseFetchingGdn(gdn);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil2.info("PS_HTTP", "get_Contact onResponse = " + LogUtil2.joinValues(isGetPresence, response.toString()));
                boolean isResultRight = false;
                try {
                    // The body can be read only once; it is read before the status check so the
                    // error text can be logged too.
                    String bodyMsg = response.body().string();
                    String information;
                    if (response.isSuccessful()) {
                        // Bodies longer than 1000 characters are logged as their first 200
                        // characters only.
                        if (bodyMsg.length() > 1000) {
                            information = "get_Contact OK: " + bodyMsg.substring(0,200);
                        }
                        else {
                            information = "get_Contact OK: " + bodyMsg;
                        }
                        LogUtil2.info("PS_HTTP", information);
                        if (isGetPresence) {
                            // Presence replies update contact status only and are reported with
                            // code 4.
                            ZenlavioLocalContact.parseContactPresence(bodyMsg);
                            PnasService.getInstance().notifyContactChanged(4, gdn);
                        }
                        else {
                            // The favorite tag selects the favorite parser; any other key is
                            // treated as a group number and handed to GroupJsonParser.
                            if (ZenlavioLocalContact.getFavoriteDBTag().equals(gdn)) {
                                ZenlavioLocalContact.parse(gdn, bodyMsg);
                                setFavoriteOk(true);
                                // Marks favorites as loaded and at once requests their presence,
                                // which the check in getFavoritePresence would otherwise refuse.
                                getFavoritePresence();
                            }
                            else {
                                GroupJsonParser.applyGroupUpdate(gdn, bodyMsg);
                            }
                            PnasService.getInstance().notifyContactChanged(2, gdn);
                        }
                        isResultRight = true;
                    }
                    else {
                        information = "get_Contact error: " + bodyMsg;
                        // A 404 counts as handled, so no failure code 8 is sent although nothing
                        // was parsed.
                        if (404 == response.code()) {
                            isResultRight = true;
                        }
                        LogUtil2.error("PS_HTTP", information);
                    }

                } catch (Exception e) {
                    LogUtil2.error("PS_HTTP", "get_Contact " + e.toString());
                    e.printStackTrace();
                }
                // Covers non-404 error statuses and exceptions from reading or parsing, including
                // a failure inside a parser after the body was read.
                if (!isResultRight) {
                    PnasService.getInstance().notifyContactChanged(8, gdn);
                }
                call.cancel();
                // Runs after the catch, so the key is released whatever the outcome of onResponse.
                releaseFetchingGdn(gdn);
            }
        });
    }

    /**
     * Wraps one contact number in the request JSON. Example: "123" gives
     * {"num":"1","contactUDN":["123"]}; the value is inserted as is.
     */
    public static String buildContactJson(String contactUdn) {
        return "{\"num\":\"1\",\"contactUDN\":[" + "\"" + contactUdn + "\"]}";
    }

    public static void addFavorite(String contactUdn, final String userName) {
        if(TextUtils.isEmpty(myUdn) ){
            LogUtil2.info("PS_HTTP", "no init");
            return;
        }
        LogUtil2.info("PS_HTTP", "add_Favorite ");
        try {
            // The URL is built here from the server fields rather than from contactListUrl.
            StringBuilder temp = new StringBuilder(PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://");
            temp.append(serverIp).append(":").append(serverPort)
                    .append("/contactlist/users/").append(getUserName())
                    .append("/index/~/contactlist ");
            String url = temp.toString();
            MediaType JSON = MediaType.parse("application/addcontacts+json;charset=\"UTF-8\"");
            // The request is a PUT whose body wraps the contact JSON, e.g.
            // {"addcontact":{"num":"1","contactUDN":["123"]}}.
            RequestBody body = RequestBody.create(JSON, "{\"addcontact\":" + buildContactJson(contactUdn) + "}");
            Request request = RequestFactory.getRequestBuilder(url)
                    .put(body)
                    .build();

            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PnasService.getInstance().notifyFavoriteChanged(32, contactUdn);
                    LogUtil2.error("PS_HTTP", "add_Favorite onFailure!");
                    e.printStackTrace();
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "add_Favorite onResponse = " + response.toString());
                    // On success the contact is stored locally, code 16 is reported and the whole
                    // favorite list is fetched again to match the server.
                    if (response.isSuccessful()) {
                        LogUtil2.info("PS_HTTP", "add_Favorite OK: ");
                        DbBusiness.getInstance().addFavoriteContact(contactUdn, userName);
                        PnasService.getInstance().notifyFavoriteChanged(16, contactUdn);
                        getFavoriteContacts();
                    }
                    else {
                        LogUtil2.error("PS_HTTP", "add_Favorite error: ");
                        PnasService.getInstance().notifyFavoriteChanged(32, contactUdn);
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "add_Favorite " + e.toString());
            PnasService.getInstance().notifyFavoriteChanged(32, contactUdn);
        }
    }

    /**
     * The optional handler gets message 0 on success and 1 on any failure, in addition to the
     * PnasService codes 64 and 128.
     */
    public static void deleteFavorite(final String contactUdn, final Handler handler) {
        if(TextUtils.isEmpty(myUdn) ){
            LogUtil2.info("PS_HTTP", "no init");
            return;
        }
        LogUtil2.info("PS_HTTP", "del_Favorite ");
        try {
            StringBuilder temp = new StringBuilder(PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://");
            temp.append(serverIp).append(":").append(serverPort)
                    .append("/contactlist/users/").append(getUserName())
                    .append("/index/~/contactlist ");
            String url = temp.toString();

            MediaType JSON = MediaType.parse("application/deletecontacts+json;charset=\"UTF-8\"");
            // A DELETE with a body, e.g. {"deletecontact":{"num":"1","contactUDN":["123"]}}.
            RequestBody body = RequestBody.create(JSON, "{\"deletecontact\":" + buildContactJson(contactUdn) + "}");
            Request request = RequestFactory.getRequestBuilder(url)
                    .delete(body)
                    .build();

            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Method.sendMsgToHandler(handler, 1);
                    PnasService.getInstance().notifyFavoriteChanged(128, contactUdn);
                    LogUtil2.error("PS_HTTP", "del_Favorite onFailure!");
                    e.printStackTrace();
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "del_Favorite onResponse = "+response.toString());
                    if (response.isSuccessful()) {
                        LogUtil2.info("PS_HTTP", "del_Favorite OK: ");
                        // The handler is told before the local database row is deleted and before
                        // code 64 is sent.
                        Method.sendMsgToHandler(handler, 0);
                        DbBusiness.getInstance().deleteFavoriteContact(contactUdn);
                        PnasService.getInstance().notifyFavoriteChanged(64, contactUdn);
                    }else {
                        LogUtil2.error("PS_HTTP", "del_Favorite error: ");
                        Method.sendMsgToHandler(handler, 1);
                        PnasService.getInstance().notifyFavoriteChanged(128, contactUdn);
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "del_Favorite " + e.toString());
            Method.sendMsgToHandler(handler, 1);
            PnasService.getInstance().notifyFavoriteChanged(128, contactUdn);
        }
    }

    /**
     * First step of the group sync: asks which groups changed and passes its flag to fetchGroups,
     * which requests them.
     */
    public static void getGroupListVersion() {
        if (TextUtils.isEmpty(myUdn)) {
            LogUtil2.info("PS_HTTP", "no init");
            return;
        }
        LogUtil2.info("PS_HTTP", "get_GroupList_Version ");
        // Incrementing before the request makes any earlier, still-running group request stale:
        // its callbacks compare their own flag with the counter and no longer match.
        final int flag = requestFlagCounter.incrementAndGet();

        try {
            // Default -1 when no group data version has been stored yet.
            int groupDataVersion = UserData.getIntOrDefault("Key_GroupDataVersion", -1);
            String url1 = groupVersionListUrl;
            List<ZenlavioGroupContact> groups = ZenlavioGroupContact.myGroupList;
            // With no cached groups the group log is cleared and no version is sent, asking for
            // the full list; otherwise the stored version is sent, e.g. "?version=-1" when none is
            // stored.
            if (groups==null || groups.isEmpty()) {
                CacheFileManager.clearGroupLog();
            } else {
                url1 = url1+ "?version=" + groupDataVersion;
            }
            Request request = RequestFactory.getRequestBuilder(url1).build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil2.error("PS_HTTP", "get_GroupList_Version onFailure!");
                    e.printStackTrace();
                    call.cancel();
                    PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "get_GroupList_Version onResponse = "+response.toString());
                    boolean isResultRight = false;
                    try {
                        String bodyMsg = response.body().string();
                        String information;
                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information = "get_GroupList_Version OK: " + bodyMsg.substring(0,200);
                            }
                            else {
                                information = "get_GroupList_Version OK: " + bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);
                            // A reply to an older request is not applied and falls through to the
                            // failure notice with code 1.
                            if (flag == ContactHttpApi.getRequestFlagCounter().get()) {
                                GroupVersionCache.parseVersionList(bodyMsg);
                                isResultRight = true;
                                // Only a current reply leads to the second step, carrying the same
                                // flag.
                                requestGroups(flag);
                            } else {
                                LogUtil2.info("PS_HTTP", "get_GroupList_Version flag = " + flag + ", lastFlag = " + ContactHttpApi.getRequestFlagCounter().get());
                            }
                        } else {
                            LogUtil2.error("PS_HTTP", "get_GroupList_Version error: " + bodyMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error("PS_HTTP", "get_GroupList_Version " + e.toString());
                    }
                    if (!isResultRight) {
                        PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_GroupList_Version " + e.toString());
            PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);
        }
    }

    public static void fetchGroups(int flag) {
        LogUtil2.info("PS_HTTP", "get_Groups ");
        // null means the version cache found no group to request.
        final String groupVerionListJson = GroupVersionCache.buildChangeJson();
        if (groupVerionListJson == null) {
            LogUtil2.info("PS_HTTP", "get_Groups no update");
            // Nothing changed: the group list counts as loaded, is reloaded from the database if
            // empty, and is reported with code 0 without any network call.
            setGetGroupListOk(true);
            if (Method.isEmpty(ZenlavioGroupContact.myGroupList)) {
                ZenlavioGroupContact.LoadMyGroupListFromDB();
            }
            updateStandbyGroup(ZenlavioGroupContact.myGroupList);
            PnasService.getInstance().notifyGroupsUpdate(0, ZenlavioGroupContact.myGroupList);
            GroupInfoNotifyMessage.getInstance().sendReportRequest();
            return;
        }
        final int flg = flag;
        try {
            // Unlike getGroupListVersion, a stored version of -1 adds no query here.
            int groupDataVersion = UserData.getIntOrDefault("Key_GroupDataVersion", -1);
            String url2 = groupInfoUrl;
            if (groupDataVersion >= 0) {
                url2 = url2 + "?version=" + groupDataVersion;
            }
            String information1 = "GET "+groupVerionListJson;
            CacheFileManager.trimGroupTagFile();

            MediaType JSON = MediaType.parse("application/addcontacts+json;charset=\"UTF-8\"");
            // PUT body, e.g. {"groupversionlist":<change JSON>}, listing the groups whose data is
            // wanted.
            RequestBody body = RequestBody.create(JSON, "{\"groupversionlist\":"+groupVerionListJson+"}");
            Request request = RequestFactory.getRequestBuilder(url2)
                    .put(body)
                    .build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil2.error("PS_HTTP", "get_Groups onFailure!");
                    e.printStackTrace();
                    call.cancel();
                    PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);

                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "get_Groups onResponse = "+response.toString());
                    boolean isGetGroupOk = false;
                    try {
                        String bodyMsg = response.body().string();
                        String information = "Response "+bodyMsg;
                        CacheFileManager.trimGroupTagFile();

                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information = "get_Groups OK: " + bodyMsg.substring(0,200);
                            }
                            else {
                                information = "get_Groups OK: " + bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);
                            // A newer getGroupListVersion call made meanwhile makes this reply
                            // stale, and it is reported with code 1 instead of being applied.
                            if (flg == ContactHttpApi.getRequestFlagCounter().get()) {
                                ZenlavioGroupContact.parse(bodyMsg);
                                updateStandbyGroup(ZenlavioGroupContact.myGroupList);
                                // Versions are saved only after the parse and the standby update,
                                // so a parse exception leaves the old versions to be requested
                                // again next time.
                                GroupVersionCache.saveVersionChanges();

                                isGetGroupOk = true;
                                setGetGroupListOk(true);
                                PnasService.getInstance().notifyGroupsUpdate(0, ZenlavioGroupContact.myGroupList);
                                GroupInfoNotifyMessage.getInstance().sendReportRequest();
                            } else {
                                LogUtil2.info("PS_HTTP", "get_Groups flag = " + flg + ", lastFlag = " + ContactHttpApi.getRequestFlagCounter().get());
                            }
                        } else {
                            LogUtil2.error("PS_HTTP", "get_Groups error: " + bodyMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error("PS_HTTP", "get_Groups " + e.toString());
                    }
                    // Covers error statuses, stale replies and exceptions alike with code 1 and
                    // the current list.
                    if (!isGetGroupOk) {
                        PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_Groups " + e.toString());
            PnasService.getInstance().notifyGroupsUpdate(1, ZenlavioGroupContact.myGroupList);
        }
    }

    public static void getAllContactVersion() {
        LogUtil2.info("PS_HTTP", "get_AllContact_Version ");
        // Only one all-contact sync runs at a time. The flag is set back by the no-contact
        // strategy path, the end of getAllContacts, the failure callbacks, an error reply to the
        // version request or one that fails to read, cancelAllRequests and clearConfig.
        if (!isAllContactFinish) {
            LogUtil2.info("PS_HTTP", "get_AllContact_Version isGetAllContactFinish false");
            return;
        }
        isAllContactFinish = false;
        // Strategy 1 skips the request: success codes are sent at once and the flag is reset, so
        // the next call is not blocked.
        if (PnasContactUtil.getInstance().getContactStrategy() == 1) {
            LogUtil2.info("PS_HTTP", "get_AllContact_Version ContactStrategy_NoContact ");
            PnasService.getInstance().notifyContactChanged(16, ZenlavioLocalContact_All.getMyAllContactDBTag());
            PnasService.getInstance().notifyOprResponse(6, 0, null);
            isAllContactFinish = true;
            return;
        }
        try {
            // Default -1 when no all-contact version has been stored yet.
            int allContactVersion = UserData.getIntOrDefault("Key_AllContactVersion", -1);
            String url3 = personContactVersionUrl;
            // Example: stored version 7 and strategy 2 give personContactVersionUrl +
            // "version=7&PersonContactPolicy=2&TerminalType=APP"; with no stored version the log
            // is cleared and the version part is left out.
            if (allContactVersion >= 0) {
                url3 = url3 + "version=" + allContactVersion + "&";
            }
            else {
                CacheFileManager.clearAllContactLog();
            }
            url3 = url3 + "PersonContactPolicy=" + PnasContactUtil.getInstance().getContactStrategy() +"&TerminalType=APP";

            // Each version request sends the header ClientVersion set to 1.
            Request request = RequestFactory.getRequestBuilder(url3).addHeader("ClientVersion", "1").build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil2.error("PS_HTTP", "get_AllContact_Version onFailure!");
                    e.printStackTrace();
                    call.cancel();
                    PnasService.getInstance().notifyContactChanged(8, ZenlavioLocalContact_All.getMyAllContactDBTag());
                    PnasService.getInstance().notifyOprResponse(6, 1, null);
                    setAllContactFinish(true);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.error("PS_HTTP", "get_AllContact_Version onResponse = "+LogUtil2.stringify(response.toString()));
                    try {
                        String bodyMsg = response.body().string();
                        String information;
                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information = "get_AllContact_Version OK: " + bodyMsg.substring(0,200);
                            }
                            else {
                                information = "get_AllContact_Version OK: " + bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);
                            ContactVersionEntry.parseVersionList(bodyMsg);
                            // On success the flag stays false and getAllContacts takes over: it
                            // resets the flag on every path it ends on.
                            getAllContacts();
                        } else {
                            information = "get_AllContact_Version error: " + bodyMsg;
                            LogUtil2.error("PS_HTTP", information);
                            // Error replies only reset the flag and send no failure code.
                            setAllContactFinish(true);
                        }
                    } catch (Exception e) {
                        LogUtil2.error("PS_HTTP", "get_AllContact_Version " + e.toString());
                        e.printStackTrace();
                        PnasService.getInstance().notifyContactChanged(8, ZenlavioLocalContact_All.getMyAllContactDBTag());
                        PnasService.getInstance().notifyOprResponse(6, 1, null);
                        setAllContactFinish(true);
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_AllContact_Version " + e.toString());
        }
    }

    /**
     * Second step of the all-contact sync: requests the contact data whose versions changed in the
     * list parsed by getAllContactVersion.
     */
    public static void getAllContacts() {
        LogUtil2.info("PS_HTTP", "get_AllContacts ");
        final String allVersionsToGet = ContactVersionEntry.getChangeString();
        final int oldVersion = UserData.getIntOrDefault("Key_AllContactVersion", -1);
        // null means no contact needs fetching; the sync ends here and only the overall version
        // may need storing.
        if (allVersionsToGet == null) {
            LogUtil2.info("PS_HTTP", "get_AllContacts no update");
            // Equal versions send code 4; otherwise the server version is stored and code 16
            // reports a change. Example: stored 5, server 6 stores 6 and sends 16.
            if (oldVersion == ContactVersionEntry.getServerVersion()) {
                PnasService.getInstance().notifyContactChanged(4, ZenlavioLocalContact_All.getMyAllContactDBTag());
            }
            else {
                LogUtil2.info("PS_HTTP", "get_AllContacts version = "+oldVersion+", old version = "+ContactVersionEntry.getServerVersion());
                UserData.putInt("Key_AllContactVersion",ContactVersionEntry.getServerVersion());
                PnasService.getInstance().notifyContactChanged(16, ZenlavioLocalContact_All.getMyAllContactDBTag());
            }
            PnasService.getInstance().notifyOprResponse(6, 0, null);
            isAllContactFinish = true;
            UdnVpnid.onGetAllContactsSuccess();
            return;
        }
        try {
            int urlVersion1 = oldVersion;
            String urlToGet = personContactInfoUrl;
            // The stored version, not the server version, goes in the query; -1 omits it.
            if (urlVersion1 >= 0) {
                urlToGet = urlToGet + "?version=" + urlVersion1;
            }
            String TEMP_DATA = "GET "+allVersionsToGet;
            CacheFileManager.trimContactTagFile();

            MediaType type = MediaType.parse("application/addcontacts+json;charset=\"UTF-8\"");
            // PUT body, e.g. {"contactversionlist":<change string>}.
            RequestBody body = RequestBody.create(type, "{\"contactversionlist\":" + allVersionsToGet + "}");
            Request request = RequestFactory.getRequestBuilder(urlToGet).put(body).build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    PnasService.getInstance().notifyContactChanged(8, ZenlavioLocalContact_All.getMyAllContactDBTag());
                    PnasService.getInstance().notifyOprResponse(6, 1, null);
                    setAllContactFinish(true);
                    LogUtil2.error("PS_HTTP", "get_AllContacts onFailure!");
                    e.printStackTrace();
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "get_AllContacts onResponse = "+LogUtil2.stringify(response.toString()));
                    boolean isOprSuccess = false;
                    try {
                        String bodyMsg = response.body().string();
                        String information = "Response "+bodyMsg;
                        CacheFileManager.trimContactTagFile();

                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information ="get_AllContacts OK: "+bodyMsg.substring(0,200);
                            }
                            else {
                                information ="get_AllContacts OK: "+bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);

                            ZenlavioLocalContact_All.parse(bodyMsg);
                            PnasService.getInstance().notifyContactChanged(16, ZenlavioLocalContact_All.getMyAllContactDBTag());
                            PnasService.getInstance().notifyOprResponse(6, 0, null);
                            isOprSuccess = true;

                            // The version list is saved after parsing and notifying, so an
                            // exception in the parse leaves the old versions for the next sync.
                            ContactVersionEntry.saveVersionList();

                            UdnVpnid.onGetAllContactsSuccess();
                        }
                        else {
                            information ="get_AllContacts error: "+bodyMsg;
                            LogUtil2.error("PS_HTTP", information);
                        }
                    } catch (Exception e) {
                        LogUtil2.error("PS_HTTP", "get_AllContacts " + e.toString());
                        e.printStackTrace();
                    }
                    if (!isOprSuccess) {
                        PnasService.getInstance().notifyContactChanged(8, ZenlavioLocalContact_All.getMyAllContactDBTag());
                        PnasService.getInstance().notifyOprResponse(6, 1, null);
                    }
                    // Reset after every reply, success or not, ending the gate taken in
                    // getAllContactVersion.
                    setAllContactFinish(true);
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_AllContacts " + e.toString());
            PnasService.getInstance().notifyContactChanged(8, ZenlavioLocalContact_All.getMyAllContactDBTag());
            PnasService.getInstance().notifyOprResponse(6, 1, null);
            // Also resets the gate when building or enqueueing the request throws, so a later sync
            // can start.
            isAllContactFinish = true;
        }
    }

    /**
     * Fetches the status message configuration; a context is required because the parser uses it.
     * Failures are only logged and send no PnasService code.
     */
    public static void getStatusMessages(final Context context) {
        if(TextUtils.isEmpty(myUdn) ||  context== null){
            LogUtil2.info("PS_HTTP", "no init");
            return;
        }
        LogUtil2.info("PS_HTTP", "get_StatusMsgList ");
        try {
            StringBuilder temp = new StringBuilder(PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://");
            temp.append(serverIp).append(":").append(serverPort)
                    .append("/statusmsgcfg/users/").append(getUserName())
                    .append("/index");
            String url = temp.toString();

            Request request = RequestFactory.getRequestBuilder(url).build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil2.error("PS_HTTP", "get_StatusMsgList onFailure!");
                    e.printStackTrace();
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "get_StatusMsgList onResponse = " + response.toString());
                    try {
                        String bodyMsg = response.body().string();
                        String information;
                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information = "get_StatusMsgList OK: " + bodyMsg.substring(0,200);
                            }
                            else {
                                information = "get_StatusMsgList OK: " + bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);
                            ZenlavioStatusMessage.parse(bodyMsg, context, myUdn);
                        } else {
                            information = "get_StatusMsgList error: " + bodyMsg;
                            LogUtil2.error("PS_HTTP", information);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error("PS_HTTP", "get_StatusMsgList " + e.toString());
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_StatusMsgList " + e.toString());
        }
    }

    public static void getOrganization() {
        if (TextUtils.isEmpty(myUdn)) {
            LogUtil2.info("PS_HTTP", "no init");
            return;
        }
        // A second call while a request is running is refused and reported through an EventBus
        // OprResponseEvent instead of PnasService.
        if (!isOrgFinish) {
            LogUtil2.debug("PS_HTTP", "isGetOrgFinish false");
            EventBus.getDefault().post(new OprResponseEvent(8,2,"no Finish"));
            return;
        }
        isOrgFinish = false;
        LogUtil2.info("PS_HTTP", "get_Organization ");
        
        try {
            int version1 = UserData.getIntOrDefault("Key_OrganizeVersion", -1);
            String url4 = organizationUrl;
            // Only a version above 0 is sent, so a stored 0 also requests the full tree, unlike
            // the other requests, which also send 0.
            if (version1 > 0) {
                url4 = url4 + "?version=" + version1;
            }
            Request request = RequestFactory.getRequestBuilder(url4).build();
            Call call = getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil2.error("PS_HTTP", "get_Organization onFailure!");
                    e.printStackTrace();
                    call.cancel();
                    onOrgFetched(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.info("PS_HTTP", "get_Organization onResponse = "+response.toString());
                    boolean isOrgOK = false;
                    try {
                        String bodyMsg = response.body().string();
                        String information = "Response "+bodyMsg;
                        // Called before the status check, so it runs for error replies as well.
                        CacheFileManager.onParseStart();

                        if (response.isSuccessful()) {
                            if (bodyMsg.length() > 1000) {
                                information = "get_Organization OK: " + bodyMsg.substring(0, 200);
                            }
                            else {
                                information = "get_Organization OK: " + bodyMsg;
                            }
                            LogUtil2.info("PS_HTTP", information);
                            // Set before parsing, so any successful reply stops the delayed retry
                            // in onOrgFetched even if the parse then throws.
                            setSyncRunning(true);
                            ZenlavioOrganize.parse(bodyMsg);
                            ZenlavioOrganize.updateMyTreeVpnIdInString();
                            isOrgOK = true;
                        } else {
                            information = "get_Organization error: "+bodyMsg;
                            LogUtil2.error("PS_HTTP", information);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error("PS_HTTP", "get_Organization " + e.toString());
                    }
                    call.cancel();
                    // Runs after the catch, so the gate is reopened and the result reported on
                    // every reply outcome.
                    onOrgFetched(isOrgOK);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PS_HTTP", "get_Organization " + e.toString());
            onOrgFetched(false);
        }
    }

    /**
     * Reports the organization result (codes 256 and 8/0 on success, 512 and 8/1 on failure) and
     * reopens the gate first, so the delayed retry below can pass the check in getOrganization.
     */
    public static void onOrgFetched(boolean ok) {
        isOrgFinish = true;
        if (ok) {
            PnasService.getInstance().notifyContactChanged(256, null);
            PnasService.getInstance().notifyOprResponse(8, 0, null);
            UdnVpnid.onGetOrgSuccess();
        }
        else {
            PnasService.getInstance().notifyContactChanged(512, null);
            PnasService.getInstance().notifyOprResponse(8, 1, null);
        }

        // Only the first failure after initConfig schedules one retry, 10 s later.
        if (isOrgRetryAllowed && !ok) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil2.debug("PS_HTTP", "check isGetOrg OK");
                    if (!isSyncRunning()) {
                        getOrganization();
                    }
                }
            }, 10 * 1000);
        }

        // Cleared on success as well, so once the first result after initConfig is in, later
        // failures never schedule a retry; e.g. fail, retry, fail again ends with no third
        // attempt.
        isOrgRetryAllowed = false;
    }


}
