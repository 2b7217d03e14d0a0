/*
 * Serves contact data for the signed-in account. Groups, favorites and the organization root are
 * read from a local GreenDao database and kept in lazily filled caches, while standby-group,
 * favorite, dynamic-group and refresh requests go to the service returned by PnasSDK. The group
 * caches form a chain: getMyGroupList loads and sorts every group of the account, and the
 * no-background, static, dynamic and GDN-set caches are filtered from that list. getGroupContact
 * and the is*Number checks scan it. clearCache empties every cache and the DAO identity scopes,
 * then looks up the standby group again under the current account. The list getters read their
 * field once into a local and store a rebuilt list only when it is complete, so a clear on another
 * thread never exposes a half-built list. Static helpers sort contacts with online ones first,
 * filter by text or by priority, and collect sort letters or UDNs.
 */
package com.syvivel.pnaslibraryapi;

import app.contact.udn.GdnUdn;
import app.settings.DuplexStore;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.CommonUtil;
import app.contact.util.ContactComparator;
import java.util.Objects;
import app.util2.StringUtil2;
import app.contact.sort.GroupContactComparator;

import android.content.Context;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioContact;
import com.syvivel.api.ZenlavioDialerRuleResult;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.api.ZenlavioOrganize;
import com.syvivel.api.UdnVpnid;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.greendao.entity.ZenlavioOrganizeDao;
import com.syvivel.greendao.entity.UdnVpnidDao;
import com.syvivel.pnaslibraryapi.callback.StandbyGroupInfoChangedCallbackEvent;
import com.syvivel.ui.maincall.DialerRule;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton. Each cache field is null until first use and again after clearCache, and
 * the next read reloads it from the database.
 */
public class PnasContactUtil {

    private static final String TAG = "SDK_PnasContactUtil";

    private ZenlavioOrganize myRootOrg = null;

    /**
     * volatile makes the double-checked locking in getInstance work: another thread cannot see a
     * non-null reference to an object that is not yet fully constructed.
     */
    private static volatile PnasContactUtil instance = null;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static PnasContactUtil getInstance() {
        if (instance == null) {
            synchronized (PnasContactUtil.class) {
                if (instance == null) {
                    instance = new PnasContactUtil();
                }
            }
        }
        return instance;
    }

    private PnasContactUtil() {
    }

    /**
     * These initializers run during the first getInstance call, so PnasApplicationUtil and the
     * GreenDao session must already be set up by then. The DAO references stay fixed for the life
     * of the singleton; clearCache clears their identity scopes but does not replace them.
     */
    private final Context context = PnasApplicationUtil.getInstance().getApplication();
    private final ZenlavioGroupContactDao zenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
    private final ZenlavioLocalContactDao zenlavioLocalContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao();
    private final ZenlavioOrganizeDao zenlavioOrganizeDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao();
    private final UdnVpnidDao udnVpnidDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getUdnVpnidDao();

    /**
     * 清除缓存，更换帐号也要清除
     */
    public void clearCache() {
        // The caches are nulled before the identity scopes are cleared, so the next reads query
        // rows from the database again instead of getting entity objects held from the previous
        // account.
        LogUtil2.debug(TAG, "clearCache() called");

        myGroupList = null;
        myGroupList_NoBG = null;
        myGroupList_NoBG_static = null;
        myFavoriteList = null;
        myDynGroupList = null;
        MyGdnSet = null;
        myRootOrg = null;
        GreenDaoDatabaseUtil.getInstance().getDaoSession().clearAllIdentityScopes();
        ZenlavioOrganize.clearCache();

        // The standby group is kept across the clear but replaced by the reloaded group object
        // with the same GDN, looked up under the current UDN. If that GDN is not a group of the
        // current account, standbyContact becomes null, and the next getStandbyGroup picks one
        // again through dealStandByGroupNull.
        if (standbyContact != null) {
            standbyContact = getGroupContact(standbyContact.getGroupGdn());
        }
    }

    /**
     * 待机组改变回调
     *
     * @param event
     */
    public void onStandbyGroupInfoChangedCallbackEvent(StandbyGroupInfoChangedCallbackEvent event) {
        // Takes the event's group exactly as given, which may be null. Nothing is sent to the
        // service and no group list is consulted.
        standbyContact = event.getZenlavioGroupContact();
    }

    /**
     * myGroupList holds every group of the account. myGroupList_NoBG drops background groups
     * (attribute 1), and myGroupList_NoBG_static further drops dynamic groups. myDynGroupList
     * holds dynamic groups only, and MyGdnSet holds the all-contacts tag plus every group GDN.
     */
    private List<ZenlavioGroupContact> myGroupList;
    private List<ZenlavioGroupContact> myGroupList_NoBG;
    private List<ZenlavioGroupContact> myGroupList_NoBG_static;
    private ZenlavioGroupContact standbyContact;
    private List<ZenlavioLocalContact> myFavoriteList;
    private List<ZenlavioGroupContact> myDynGroupList;
    private Set<String> MyGdnSet;

    /**
     * 功能描述：返回本地当前帐号的所有组，排序完的集合
     *
     * @return List<ZenlavioGroupContact>
     */
    public List<ZenlavioGroupContact> getMyGroupList() {
        // Read once: clearCache() on another thread may null the field meanwhile.
        List<ZenlavioGroupContact> groups = myGroupList;
        if (groups == null) {
            // Only rows whose AccountUdn equals the current UDN are loaded, then sorted with
            // GroupContactComparator. Callers receive the cached list object itself, so changing
            // it changes what every later caller sees.
            groups = zenlavioGroupContactDao.queryBuilder().where(ZenlavioGroupContactDao.Properties.AccountUdn.eq(UserData.getUdn())).list();
            Collections.sort(groups, new GroupContactComparator());
            LogUtil2.debug(TAG, "getMyGroupList " + UserData.getUdn() + ", " + groups.size());
            myGroupList = groups;
        }
        return groups;
    }

    /**
     * 功能描述：返回本地可拨通的静态组
     *
     * @return List<ZenlavioGroupContact>
     */
    public List<ZenlavioGroupContact> getMyGroupList_NoBG_static() {
        // Read once: clearCache() on another thread may null the field meanwhile.
        List<ZenlavioGroupContact> groups = myGroupList_NoBG_static;
        // initGroupList_NoBG sets both derived fields, but a clearCache between that write and
        // this read can null the static field again. The loop therefore rebuilds until it reads a
        // non-null list.
        while (groups == null){
            initGroupList_NoBG();
            groups = myGroupList_NoBG_static;
        }
        return groups;
    }

    /**
     * 功能描述：返回本地可拨通的所有组
     *
     * @return List<ZenlavioGroupContact>
     */
    public List<ZenlavioGroupContact> getMyGroupList_NoBG() {
        // Read once: clearCache() on another thread may null the field meanwhile.
        List<ZenlavioGroupContact> groups = myGroupList_NoBG;
        // On a cache miss, the list returned is the one initGroupList_NoBG built, not a re-read of
        // the field, so a concurrent clear cannot turn the result into null.
        return groups != null ? groups : initGroupList_NoBG();
    }

    /**
     * One pass over getMyGroupList fills both lists. For example, groups A (attribute 1), B
     * (attribute 2, dynamic) and C (attribute 3, static) give noBg = [B, C] and noBgStatic = [C].
     */
    private List<ZenlavioGroupContact> initGroupList_NoBG() {
        List<ZenlavioGroupContact> noBg = new ArrayList<>();
        List<ZenlavioGroupContact> noBgStatic = new ArrayList<>();
        List<ZenlavioGroupContact> groups = getMyGroupList();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupAttribute() != 1) {
                noBg.add(groups.get(i));
                if(!groups.get(i).IsDynamicGroup()){
                    noBgStatic.add(groups.get(i));
                }
            }
        }
        Collections.sort(noBg, new GroupContactComparator());
        Collections.sort(noBgStatic, new GroupContactComparator());
        // Published whole, as clearCache() on another thread may null the fields meanwhile.
        myGroupList_NoBG = noBg;
        myGroupList_NoBG_static = noBgStatic;
        return noBg;
    }

    /**
     * 功能描述：返回本地所有的动态组
     *
     * @return List<ZenlavioGroupContact>
     */
    public List<ZenlavioGroupContact> getMyDynGroupList() {
        List<ZenlavioGroupContact> dynGroups = myDynGroupList;
        if (dynGroups == null) {
            dynGroups = new ArrayList<>();
            List<ZenlavioGroupContact> groups = getMyGroupList();
            for (int i = 0; i < groups.size(); i++) {
                // Only the exact string "1" counts as dynamic, so null or any other value leaves
                // the group out.
                if ("1".equals(groups.get(i).getIsDynamicGroup())) {
                    dynGroups.add(groups.get(i));
                }
            }
            Collections.sort(dynGroups, new GroupContactComparator());
            // Published whole, as clearCache() on another thread may null the field meanwhile.
            myDynGroupList = dynGroups;
        }
        return dynGroups;
    }

    /**
     * 功能描述：返回是否所有组的组属性都为1（背景组）
     *
     * @return boolean
     */
    public boolean checkAllGroupNumberAttribute() {
        // An empty group list returns true, because no group has an attribute other than 1. A
        // single group with attribute 2 makes the result false.
        List<ZenlavioGroupContact> groups = getMyGroupList();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                ZenlavioGroupContact group = groups.get(i);
                if (group.getGroupAttribute() != 1)
                    return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * 功能描述：返回是否为参与组号码（组属性为3）
     *
     * @param gdn 组号码
     * @return boolean
     */
    public boolean isParticipateGroupNumber(String gdn) {

        // Attribute 3 marks a participate group. A GDN that matches no local group gives false
        // rather than an error.
        ZenlavioGroupContact groupInfo = getGroupContact(gdn);

        if (groupInfo != null)
            return (3 == groupInfo.getGroupAttribute());
        else
            return false;
    }

    /**
     * 功能描述：返回是否为响应组号码（组属性为2）
     *
     * @param gdn 组号码
     * @return boolean
     */
    public boolean isResponseGroupNumber(String gdn) {

        // Attribute 2 marks a response group. Unknown GDNs give false.
        ZenlavioGroupContact groupInfo = getGroupContact(gdn);
        if (groupInfo != null)
            return (2 == groupInfo.getGroupAttribute());
        else
            return false;
    }

    /**
     * 功能描述：返回是否为动态组号码
     *
     * @param gdn 组号码
     * @return boolean: true为动态组
     */
    public boolean isDynGroupNumber(String gdn) {

        // Uses the same exact "1" string test as getMyDynGroupList, so both agree on which groups
        // are dynamic.
        ZenlavioGroupContact groupInfo = getGroupContact(gdn);

        if (groupInfo != null)
            return "1".equals(groupInfo.getIsDynamicGroup());
        else
            return false;
    }

    /**
     * 功能描述：返回组信息
     *
     * @param gdn 组号码
     * @return ZenlavioGroupContact
     */
    public ZenlavioGroupContact getGroupContact(String gdn) {
        // A linear scan with an exact string compare on the GDN, so the first matching group wins.
        // A null or empty gdn returns null without loading the group list.
        if (!TextUtils.isEmpty(gdn) && getMyGroupList() != null) {
            for (int i = 0; i < getMyGroupList().size(); i++) {
                if (gdn.equals(getMyGroupList().get(i).getGroupGdn())) {
                    return getMyGroupList().get(i);
                }
            }
        }
        return null;
    }

    /**
     * 功能描述：返回是否为本地组
     *
     * @param gdn 组号码
     * @return boolean true:是本地组
     */
    public boolean isGroupNumber(String gdn) {
        // True only when the GDN matches a group of the current account. Personal numbers are
        // checked separately through isPersonNumber.
        return getGroupContact(gdn) != null;
    }

    /**
     * 功能描述：返回是否为本地个人号码
     *
     * @param udn 个人号码
     * @return boolean true:是本地个人
     */
    public boolean isPersonNumber(String udn) {
        return getContactByUdn(udn) != null;
    }

    /**
     * 功能描述：返回个人号码是否为收藏联系人
     *
     * @param udn 个人号码
     * @return boolean
     */
    public boolean isFavoriteContact(String udn) {
        // Asks GdnUdn about the favorite tag directly instead of reading the cached favorite list.
        // The cached list can lag until it is reset, so this check and isMyFavoriteContact can
        // disagree.
        return GdnUdn.hasUdn(udn, ZenlavioLocalContact.getFavoriteDBTag());
    }

    /**
     * 功能描述：返回个人号码对应联系人信息
     *
     * @param udn 个人号码
     * @return ZenlavioLocalContact
     */
    public ZenlavioLocalContact getContactByUdn(String udn) {
        return ZenlavioLocalContact.LoadContactByUdn(udn);
    }

    /**
     * 功能描述：返回待机组号码
     *
     * @return String
     */
    public String getStandbyGroupGdn() {
        // Returns an empty string instead of null when no standby group can be found or its GDN is
        // null. Each getStandbyGroup call here may itself trigger a standby lookup.
        String gdnString = "";
        if (getStandbyGroup() != null)
            gdnString = getStandbyGroup().getGroupGdn() != null ? getStandbyGroup().getGroupGdn() : "";

        return gdnString;
    }

    /**
     * 功能描述：返回待机组
     *
     * @return ZenlavioGroupContact
     */
    public ZenlavioGroupContact getStandbyGroup() {
        // The standby group is looked up lazily. This can still return null when the account has
        // no non-background groups.
        if (standbyContact == null) {
            dealStandByGroupNull();
        }
        return standbyContact;
    }

    /**
     * Picks a standby group in this order: the GDN saved under "Key_StandByGroup" if it is still a
     * non-background group, then the first static non-background group, then the first
     * non-background group. For example, if the saved GDN is X and X is gone, and the lists are
     * NoBG [B dynamic, C static] and static [C], then C is chosen.
     */
    private void dealStandByGroupNull() {

        List<ZenlavioGroupContact> groups = getMyGroupList_NoBG();
        // With no candidate groups, standbyContact stays null and the service is not called, so
        // the next getStandbyGroup tries again.
        if (groups == null || groups.isEmpty()) {
            LogUtil2.debug(TAG, "dealStandByGroupNull myGroupList_NoBG empty");
            return;
        }

        ZenlavioGroupContact standByContact = null;

        String localStandByGdn = UserData.getString("Key_StandByGroup");

        LogUtil2.debug(TAG, "dealStandByGroupNull localStandByGdn " + localStandByGdn);

        if (!TextUtils.isEmpty(localStandByGdn)) {
            // The list read above: clearCache() on the service thread may null the field meanwhile.
            for (ZenlavioGroupContact contact : groups) {
                if (localStandByGdn.equals(contact.getGroupGdn())) {
                    standByContact = contact;
                    break;
                }
            }
        }

        if (standByContact == null) {
            // 优先取第一个静态组，否则取第一个组
            // Read once: clearCache() on another thread may null the field meanwhile.
            List<ZenlavioGroupContact> staticGroups = myGroupList_NoBG_static;
            if(staticGroups != null &&
                    !staticGroups.isEmpty()){
                standByContact = staticGroups.get(0);
            }else{
                standByContact = groups.get(0);
            }
        }

        if (standByContact != null) {
            standbyContact = standByContact;
            // Reports the choice to the service with name, GDN and type. setStandbyGroup only
            // prints a failure, so the locally cached choice stays even if the service call
            // throws.
            setStandbyGroup(standByContact.getGroupName(),
                    standByContact.getGroupGdn(),
                    standByContact.getGroupType());
        }
    }

    /**
     * 功能描述：返回是否是待机组
     *
     * @param gdn 待机组的号码
     * @return boolean
     */
    public boolean isStandbyGroup(String gdn) {
        if (TextUtils.isEmpty(gdn))
            return false;

        // Can trigger a standby lookup and a service call as a side effect. An empty gdn never
        // matches, even when no standby group exists and the standby GDN is "".
        return getStandbyGroupGdn().equals(gdn);
    }

    /**
     * 功能描述：获取通讯录中组中联系人列表
     *
     * @param gdn
     * @return List<ZenlavioLocalContact>
     */
    public List<ZenlavioLocalContact> getGroupContactList(String gdn) {
        // Members are returned with sorting by presence turned on. Own UDN is not removed here;
        // getGroupContactListWithoutMe does that.
        return GdnUdn.queryContacts(ContactQueryParameter.Builder.create(gdn).setSortByPresence(true).build());
    }

    /**
     * 功能描述：获取通讯录中组中联系人列表(移除自己)
     *
     * @param gdn
     * @return List<ZenlavioLocalContact>
     */
    public List<ZenlavioLocalContact> getGroupContactListWithoutMe(String gdn) {
        List<ZenlavioLocalContact> list = getGroupContactList(gdn);
        // Removes the entry whose UDN equals the stored UDN of the signed-in user.
        return CommonUtil.excludeSelf(list, UserData.getUdn());
    }

    /**
     * 功能描述：获取Udn对应状态信息
     *
     * @param udn
     * @return OnlineState
     */
    public int getPresenceStatus(String udn) {
        try {
            // Reads presence straight from the database, not from any cache, and takes the first
            // row if several share the UDN. No row or any exception gives 0, which is the value of
            // OnlineState.OFFLINE.
            List<ZenlavioLocalContact> list = zenlavioLocalContactDao.queryBuilder()
                    .where(ZenlavioLocalContactDao.Properties.Udn.eq(udn))
                    .limit(1)
                    .list();
            if (!list.isEmpty()) {
                return list.get(0).getPresence();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取联系人优先级
     *
     * @param udn 联系人号码
     * @return Priority
     */
    public int getContactPriority(String udn) {
        try {
            // Any exception, including a missing service, gives 0.
            return PnasSDK.getInstance().getService().getContactPriority(udn);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 功能描述：返回是否为背景组号码（组属性为1）
     *
     * @param gdn 组号码
     * @return boolean
     */
    public boolean isBackGroundGroupNumber(String gdn) {
        ZenlavioGroupContact groupInfo = getGroupContact(gdn);

        if (groupInfo != null)
            return (1 == groupInfo.getGroupAttribute());
        else
            return false;
    }

    /**
     * 功能描述：设置待机组
     *
     * @param groupname
     * @param groupnumber
     * @param grouptype 组类型
     */
    public void setStandbyGroup(String groupname, String groupnumber, int grouptype) {
        LogUtil2.debug(TAG, "setStandbyGroup() called with: groupname = [" + groupname + "], groupnumber = [" + groupnumber + "], grouptype = [" + grouptype + "]");
        try {
            // The exception is printed and swallowed, so callers get no signal that the request
            // failed.
            PnasSDK.getInstance().getService().setStandbyGroup(groupname, groupnumber, grouptype);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：设置待机组
     *
     * @param gdn
     */
    public void setStandbyGroup(String gdn) {
        LogUtil2.debug(TAG, "setStandbyGroup() called with: gdn = " + gdn);
        ZenlavioGroupContact contact = getGroupContact(gdn);
        if (contact != null) {
            // An unknown GDN is ignored without any message. standbyContact is not changed here;
            // it changes through onStandbyGroupInfoChangedCallbackEvent, clearCache or
            // dealStandByGroupNull.
            setStandbyGroup(contact.getGroupName(), gdn, contact.getGroupType());
        }
    }

    /**
     * 功能描述：发送获取组成员消息
     *
     * @param groupUdn
     */
    public void updateGroupContacts(String groupUdn) {
        LogUtil2.debug(TAG, "updateGroupContacts() called with: groupUdn = [" + groupUdn + "]");
        try {
            // Only sends the request. None of the caches here is reset by this call.
            PnasSDK.getInstance().getService().updateGroupInfo(groupUdn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：发送获取组列表消息
     */
    public void updateGroupList() {
        try {
            // Sends a request for the group list. The cached lists stay until clearCache empties
            // them.
            PnasSDK.getInstance().getService().updateGroupList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：获取收藏个人列表
     */
    public List<ZenlavioLocalContact> getFavoriteContact() {

        // Cached until clearCache() or a successful add, delete or full favorite update resets it.
        // A presence-only update does not reset it, so the presence order here can lag.
        // Read once: clearCache() on another thread may null the field meanwhile.
        List<ZenlavioLocalContact> favorites = myFavoriteList;
        if (favorites == null) {
            // Favorites are stored as contacts under the favorite DB tag and sorted by presence
            // when loaded.
            favorites = GdnUdn.queryContacts(ContactQueryParameter
                    .Builder.create(ZenlavioLocalContact.getFavoriteDBTag()).setSortByPresence(true).build());
            myFavoriteList = favorites;
        }

        return favorites;
    }

    public boolean isMyFavoriteContact(String udn) {
        // Checks the cached favorite list, so the answer reflects the last load rather than the
        // database now.
        return ZenlavioLocalContact.isIn(getFavoriteContact(), udn);
    }

    /**
     * 功能描述：从收藏组删除指定个人
     *
     * @param udn
     */
    public void deleteFavoriteContact(String udn) {
        LogUtil2.debug(TAG, "deleteFavoriteContact() called with: udn = [" + udn + "]");
        try {
            // The cache is nulled only when the service call returns without throwing, so a failed
            // delete keeps the old list.
            PnasSDK.getInstance().getService().deleteFavoriteContact(udn, null);
            myFavoriteList = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：增加个人到收藏组
     *
     * @param udn
     * @param userName
     */
    public void addFavoriteContact(String udn, String userName) {
        LogUtil2.debug(TAG, "addFavoriteContact() called with: udn = [" + udn + "], userName = [" + userName + "]");
        try {
            PnasSDK.getInstance().getService().addFavoriteContact(udn, userName);
            // As with delete, the cache is reset only when the add request does not throw.
            myFavoriteList = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新收藏联系人状态
     */
    public void updateFavoriteContactPresenceStatus() {
        LogUtil2.debug(TAG, "updateFavoriteContactPresenceStatus() called");
        try {
            // Only sends the request. myFavoriteList is left as it is.
            PnasSDK.getInstance().getService().updateFavoriteContactPresenceStatus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新收藏联系人
     */
    public void updateFavoriteContact() {
        LogUtil2.debug(TAG, "updateFavoriteContact() called");
        try {
            PnasSDK.getInstance().getService().updateFavoriteContact();
            // A full favorite update resets the cache, and the next getFavoriteContact queries the
            // database again.
            myFavoriteList = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：查询组联系人列表
     * 参数说明 groupNo：组号码
     * SearchString：过滤字符串
     * start：查询联系人的起始位置
     * number：返回结果数目
     * isPres：是否按在线状态排序
     * isNeedFilter：是否按优先级过滤
     * isRemoveMe：是否移除自己
     *
     * @return List<ZenlavioLocalContact>
     */
    public List<ZenlavioLocalContact> queryContactList(String groupNo, String SearchString, int start, int number, boolean isPres, boolean isNeedFilter, boolean isRemoveMe) {
        // Filtering caps the rank at the user's own "Key_MyPriority" and turns on removal of PUC
        // entries. The unfiltered branch applies neither setting, and both branches pass paging,
        // search and presence sorting the same way.
        if (isNeedFilter) {
            //根据优先级过滤，用于过滤本地只能看到优先级交集的
            return GdnUdn.queryContacts(ContactQueryParameter.Builder.create(groupNo).setSearchString(SearchString)
                    .setStart(start).setLen(number).setSortByPresence(isPres).setMaxRank(UserData.getInt("Key_MyPriority"))
                    .setRemovePUC(true).setRemoveMe(isRemoveMe).build());
        } else {
            return GdnUdn.queryContacts(ContactQueryParameter.Builder.create(groupNo).setSearchString(SearchString)
                    .setStart(start).setLen(number).setSortByPresence(isPres).setRemoveMe(isRemoveMe).build());
        }
    }

    /**
     * 查询组联系人列表
     *
     * @param queryParameter 查询条件
     */
    public List<ZenlavioLocalContact> queryContactList(ContactQueryParameter queryParameter) {
        // Gives callers full control over the query, including options that the other overload
        // does not expose.
        return GdnUdn.queryContacts(queryParameter);
    }

    /**
     * 功能描述：移除不订阅contact
     *
     * @param contactList
     */
    public static List<ZenlavioLocalContact> removeNoMapSubscribeContactList(List<ZenlavioLocalContact> contactList) {

        // Returns a new list and never the input. The result is empty for null or empty input, or
        // when the user's own priority is 0 or lower. Contacts with UE type 1 or 7 are dropped,
        // and any other contact is kept when its priority is at most the user's own. For example,
        // with own priority 5, a contact with priority 3 is kept and one with 7 is dropped. If the
        // service call fails, the priority counts as 0, so that contact is kept.
        List<ZenlavioLocalContact> resultList = new LinkedList<>();

        final int myPrority = UserData.getInt("Key_MyPriority");

        if (Method.isEmpty(contactList) || myPrority <= 0)
            return resultList;

        for (int i = 0; i < contactList.size(); i++) {
            ZenlavioLocalContact contact = contactList.get(i);
            if (contact.getUeType() != 1 && contact.getUeType() != 7) {
                int otherPriority = PnasContactUtil.getInstance().getContactPriority(contact.getUdn());
                if (myPrority >= otherPriority)
                    resultList.add(contact);
            }
        }

        return resultList;
    }

    /**
     * 功能描述：移除不订阅contact
     *
     * @param contactSet
     */
    public static Set<ZenlavioLocalContact> removeNoMapSubscribeContactSet(Set<ZenlavioLocalContact> contactSet) {

        // Same rules as the list version. The result is a HashSet, so duplicates are judged by
        // ZenlavioLocalContact's equals and hashCode, and order is not kept.
        Set<ZenlavioLocalContact> resultset = new HashSet<>();

        final int myPrority = UserData.getInt("Key_MyPriority");

        if (Method.isEmpty(contactSet) || myPrority <= 0)
            return resultset;

        for (ZenlavioLocalContact contact : contactSet) {
            if (contact.getUeType() != 1 && contact.getUeType() != 7) {
                int otherPriority = PnasContactUtil.getInstance().getContactPriority(contact.getUdn());
                if (myPrority >= otherPriority)
                    resultset.add(contact);
            }
        }
        return resultset;
    }

    /**
     * Removes our own UDN from the caller's list itself, not from a copy. The result lists
     * contacts with any presence other than OFFLINE first, then offline ones. Each part is sorted
     * by ContactComparator.
     */
    public static List<ZenlavioLocalContact> getSortByPresenceContactList(List<ZenlavioLocalContact> searchContactList) {

        // Null input gives a new empty list rather than null.
        if (searchContactList != null) {

            ZenlavioLocalContact.remove(searchContactList, PnasUserUtil.getInstance().getUdn());

            List<ZenlavioLocalContact> list = new ArrayList<>();
            List<ZenlavioLocalContact> list2 = new ArrayList<>();
            for (int i = 0; i < searchContactList.size(); i++) {
                ZenlavioLocalContact contact = searchContactList.get(i);
                if (contact.getPresence() != OnlineState.OFFLINE) {
                    list.add(contact);
                } else {
                    list2.add(contact);
                }
            }
            Collections.sort(list, new ContactComparator());
            Collections.sort(list2, new ContactComparator());
            list.addAll(list2);

            return list;
        } else {
            return new ArrayList<>();
        }
    }



    /**
     * Unlike the List and Collection overloads, this one keeps the user's own contact. Any
     * presence value other than 0 counts as online, so presences 1 and 2 both sort into the first
     * part.
     */
    public static List<ZenlavioLocalContact> getSortByPresenceContactList(Set<ZenlavioLocalContact> searchContactSet) {

        if (searchContactSet != null) {

            List<ZenlavioLocalContact> list = new ArrayList<>();
            List<ZenlavioLocalContact> list2 = new ArrayList<>();
            for (ZenlavioLocalContact contact:searchContactSet) {
                if (contact.getPresence() != OnlineState.OFFLINE) {
                    list.add(contact);
                } else {
                    list2.add(contact);
                }
            }
            Collections.sort(list, new ContactComparator());
            Collections.sort(list2, new ContactComparator());
            list.addAll(list2);

            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Java picks the overload from the argument's static type at compile time. A List argument
     * uses the List version and a Set uses the Set version; this one runs only for other
     * Collection types. Own UDN is skipped while copying, so the input is not changed.
     */
    public static List<ZenlavioLocalContact> getSortByPresenceContactList(Collection<ZenlavioLocalContact> searchContactCollection) {

        if (searchContactCollection != null) {

            List<ZenlavioLocalContact> list = new ArrayList<>();
            List<ZenlavioLocalContact> list2 = new ArrayList<>();
            String myUdn = UserData.getUdn();
            for (ZenlavioLocalContact contact:searchContactCollection) {

                if (myUdn.equals(contact.getUdn()))
                    continue;

                if (contact.getPresence() != OnlineState.OFFLINE) {
                    list.add(contact);
                } else {
                    list2.add(contact);
                }
            }
            Collections.sort(list, new ContactComparator());
            Collections.sort(list2, new ContactComparator());
            list.addAll(list2);

            return list;
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * 功能描述：依据String过滤List<ZenlavioLocalContact>
     *
     * @param filter String
     */
    public static List<ZenlavioLocalContact> filterData(String filter, List<ZenlavioLocalContact> list) {
        // Null or empty filter, or null or empty list, returns the same list object unchanged.
        // Matching ignores case and checks the name and the UDN passed through
        // StringUtil2.removeDomain. For example, filter "Ab" keeps a contact named "Abel". Any
        // exception, such as a contact with a null name, stops filtering and returns the whole
        // original list.
        if (filter == null || filter.isEmpty() || list == null || list.isEmpty())
            return list;
        try {
            filter = filter.toLowerCase();
            List<ZenlavioLocalContact> filterDateList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final ZenlavioLocalContact tr = list.get(i);
                String name = tr.getName();
                Objects.requireNonNull(name);
                name = name.toLowerCase();
                String contact2 = tr.getName().toLowerCase();
                String number = StringUtil2.removeDomain(tr.getUdn()).toLowerCase();

                if (name.contains(filter) || number.contains(filter) || contact2.contains(filter)) {
                    filterDateList.add(tr);
                }

            }
            return filterDateList;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * 功能描述：依据String过滤List<ZenlavioGroupContact>
     *
     * @param filter String
     */
    public static List<ZenlavioGroupContact> filterDataGroup(String filter, List<ZenlavioGroupContact> list) {

        // Same contract as filterData: names and the GDN through removeDomain are compared in
        // lower case. An exception, such as a null group name, returns the original list
        // unfiltered.
        if (filter == null || filter.isEmpty() || list == null || list.isEmpty())
            return list;
        try {
            filter = filter.toLowerCase();
            List<ZenlavioGroupContact> filterDateList = new ArrayList<ZenlavioGroupContact>();
            for (int i = 0; i < list.size(); i++) {
                ZenlavioGroupContact tg = list.get(i);
                String gName1 = tg.getGroupName().toLowerCase();
                String gName2 = tg.getGroupName();
                Objects.requireNonNull(gName2);
                gName2 = gName2.toLowerCase();
                String gdn = StringUtil2.removeDomain(tg.getGroupGdn()).toLowerCase();

                if (gName1.contains(filter) || gName2.contains(filter) || gdn.contains(filter)) {
                    filterDateList.add(tg);
                }

            }
            return filterDateList;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * 功能描述：根据呼叫号码获取拨号规则结果
     *
     * @param toCall
     * @return ZenlavioDialerRuleResult
     */
    public ZenlavioDialerRuleResult dialerRuleWithCallNumber(String toCall) {
        try {
            // Returns null when the service is missing or throws, so callers must check for null.
            return PnasSDK.getInstance().getService().dialerRuleWithCallNumber(toCall);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查号码是否符合拨号规则。
     *
     * @param number 字符串
     * @param isGroup 是否按组号码检查
     * @return boolean
     */
    public boolean checkNumber(String number, boolean isGroup) {
        // The narrowband network type comes from the "narrowband_network_type" preference. The
        // number is valid only when DialerRule returns 0; every other return code counts as
        // invalid.
        int subscribeNetwork = PreferencesData.getInstance().getInteger("narrowband_network_type");
        int result = DialerRule.isValidDialRuleNumber(number, subscribeNetwork, isGroup);
        return result == 0;
    }

    /**
     * 功能描述：根据udn获取个人名称
     *
     * @param udn
     * @return String
     */
    public String getNameByUdn(String udn) {
        // When the UDN is not a local contact, it returns the number with its domain removed, so
        // the result is not null for a known UDN.
        ZenlavioLocalContact contact = getContactByUdn(udn);
        if (contact != null) {
            return contact.getName();
        } else {
            // Same fallback as for groups: the number through removeUserDomain.
            return removeUserDomain(udn);
        }
    }

    /**
     * 功能描述：根据gdn获取组名称
     *
     * @param gdn
     * @return String
     */
    public String getGroupNameByGdn(String gdn) {
        ZenlavioGroupContact contact = getGroupContact(gdn);
        if (contact != null) {
            return contact.getGroupName();
        } else {
            return removeUserDomain(gdn);
        }
    }

    /**
     * 功能描述：根据个人名称关键字搜索个人
     *
     * @param str 关键字
     * @return List<ZenlavioLocalContact>
     */
    public List<ZenlavioLocalContact> loadContactContainName(String str) {
        List<ZenlavioLocalContact> list = null;
        if (!TextUtils.isEmpty(str)) {
            long time = System.currentTimeMillis();
            // The input goes into an SQL LIKE pattern without escaping, so % or _ typed by the
            // user act as wildcards. SQLite's LIKE ignores ASCII case. An empty input returns null
            // rather than an empty list.
            list = zenlavioLocalContactDao.queryBuilder().where(ZenlavioLocalContactDao.Properties.Name.like("%" + str + "%")).list();
            LogUtil2.debug(TAG, "loadContactContainName cost " + (System.currentTimeMillis() - time));
        }

        return list;
    }

    /**
     * 功能描述：根据个人或组名称关键字搜索个人或者组的号码
     *
     * @param str String 关键字
     * @return List<String>
     */
    public List<String> getNumbersContainName(String str) {
        // Contact UDNs come first, then group GDNs, and duplicates are not removed. Contact names
        // are matched with SQL LIKE, but group names with String.contains, which is
        // case-sensitive.
        List<String> numberList = new ArrayList<String>();

        if (TextUtils.isEmpty(str)) {
            return numberList;
        }

        List<ZenlavioLocalContact> cons = loadContactContainName(str);
        if (!Method.isEmpty(cons)) {
            for (ZenlavioLocalContact con : cons) {
                numberList.add(con.getUdn());
            }
        }

        List<ZenlavioGroupContact> glist = getMyGroupList();
        for (int j = 0; j < glist.size(); j++) {
            try {
                // A group whose name is null throws here, and the empty catch skips it without
                // stopping the loop.
                if (glist.get(j).getGroupName().contains(str)) {
                    numberList.add(glist.get(j).getGroupGdn());
                }
            } catch (Exception e) {
            }
        }

        return numberList;

    }

    /**
     * 功能描述：创建、修改动态组
     *
     * @param gNum 组号码
     * @param gName 组名称
     * @param gList 成员udn号码列表
     * @param operation 操作类型，见DynamicGroupOperation
     */
    public void createOrUpdateDynamicGroup(String gNum, String gName, List<String> gList, byte operation) {
        LogUtil2.debug(TAG, "createOrUpdateDynamicGroup() called with: gNum = [" + gNum + "], gName = [" + gName + "], gList = [" + gList + "], operation = [" + operation + "]");
        try {
            // operation is expected to be one of the DynamicGroupOperation codes, 1 to 4. Failures
            // are only printed.
            PnasSDK.getInstance().getService().createOrUpdateDynamicGroup(gNum, gName, gList, operation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String addUserDomain(String udn) {
        return StringUtil2.addDomain(udn);
    }

    public static String removeUserDomain(String udn) {
        return StringUtil2.removeDomain(udn);
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public String getGroupOrUdnName(String udnOrGdn) {
        // Tries a group match first. Otherwise it falls back to the contact name, and then to the
        // bare number through getNameByUdn.
        if (PnasContactUtil.getInstance().isGroupNumber(udnOrGdn))
            return PnasContactUtil.getInstance().getGroupNameByGdn(udnOrGdn);
        else
            return PnasContactUtil.getInstance().getNameByUdn(udnOrGdn);
    }

    /**
     * The set holds each distinct sort letter once, in no particular order, and can include null
     * if an item has none.
     */
    public static Set<String> getGroupSortLetterSet(List<ZenlavioGroupContact> list) {
        Set<String> sortLetterSet = new HashSet<>();
        if (!Method.isEmpty(list)) {
            for (ZenlavioGroupContact item : list) {
                sortLetterSet.add(item.getSortLetters());
            }
        }
        return sortLetterSet;
    }

    public static Set<String> getSingleSortLetterSet(List<ZenlavioLocalContact> list) {
        Set<String> sortLetterSet = new HashSet<>();
        if (!Method.isEmpty(list)) {
            for (ZenlavioLocalContact item : list) {
                sortLetterSet.add(item.getSortLetters());
            }
        }
        return sortLetterSet;
    }

    /**
     * Keeps input order and any null UDNs. Null or empty input gives a new empty list.
     */
    public static List<String> getUdnList(List<ZenlavioLocalContact> list) {
        if (Method.isEmpty(list)) {
            return new ArrayList<>(0);
        }

        List<String> udnList = new ArrayList<>(list.size());
        for (ZenlavioLocalContact contact : list) {
            udnList.add(contact.getUdn());
        }
        return udnList;
    }

    //store the allcontact tag and all groups' gdns
    private Set<String> getMyGdnSet() {
        // Only a non-empty cached set is reused. A built set always contains at least the
        // all-contacts tag, so a rebuild happens only after clearCache.
        Set<String> gdnSet = MyGdnSet;
        if (!Method.isEmpty(gdnSet)) {
            return gdnSet;
        }

        gdnSet = new HashSet<>();
        gdnSet.add(ZenlavioLocalContact_All.getMyAllContactDBTag());
        for (ZenlavioGroupContact grp : getMyGroupList()) {
            gdnSet.add(grp.getGroupGdn());
        }
        // Published whole, as clearCache() on another thread may null the field meanwhile.
        MyGdnSet = gdnSet;

        return gdnSet;
    }

    /**
     * Inner classes used only as holders of constant codes. Their static final primitives are
     * compile-time constants, read as PnasContactUtil.GroupUpdateState.SUCCESS without any
     * instance.
     */
    public class GroupUpdateState {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
    }

    /**
     * online state.
     */
    public class OnlineState {
        /**
         * getSortByPresenceContactList compares presence against OFFLINE (0) only. Every other
         * value, including ONLINE (1), counts as online.
         */
        public static final int OFFLINE = 0;
        public static final int ONLINE = 1;
    }

    /**
     * Client操作分类：1:新建动态组，2：修改成员_增加，3：修改成员_删除，4：删除动态组
     */
    public class DynamicGroupOperation {
        /**
         * The byte passed as createOrUpdateDynamicGroup's operation argument.
         */
        public static final byte CREATE_GROUP = 1;
        public static final byte ADD_MEMBER = 2;
        public static final byte DELETE_MEMBER = 3;
        public static final byte DELETE_GROUP = 4;
    }

    /**
     * Each value is a distinct power of two, so values can be combined with | and tested with &.
     * ALL_CONTACT_UPDATE (16) has the same value as FavoriteState.ADD_FAVORITE_CONTACT_SUCCESS.
     */
    public class ContactUpdateState {
        public static final int CONTACT_UPDATE = 2;
        public static final int PRESENCE_UPDATE = 4;
        public static final int FAIL = 8;
        public static final int ALL_CONTACT_UPDATE = 16;
        public static final int ORG_UPDATE = 256;
        public static final int ORG_UPDATE_FAIL = 512;
    }

    /**
     * favorite contact status
     */
    public class FavoriteState {
        /**
         * Also distinct powers of two, from 16 to 128.
         */
        public static final int ADD_FAVORITE_CONTACT_SUCCESS = 16;
        public static final int ADD_FAVORITE_CONTACT_FAIL = 32;
        public static final int DELETE_FAVORITE_CONTACT_SUCCESS = 64;
        public static final int DELETE_FAVORITE_CONTACT_FAIL = 128;
    }

    /**
     * 功能描述：返回是否为漫出组
     *
     * @param gdn 组号码
     * @return boolean: true为漫出组
     */
    public boolean isRoamGroupNumber(String gdn) {
        // Group type 1 marks a roam-out group, per the Javadoc above. An unknown GDN gives false.
        ZenlavioGroupContact groupInfo = getGroupContact(gdn);

        if (groupInfo != null)
            return (1 == groupInfo.getGroupType());
        else
            return false;
    }

    public void updateAllUserContact() {
        try {
            // Only sends the request. The contact count and list getters below read whatever the
            // database holds.
            PnasSDK.getInstance().getService().updateAllUserContact();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 群组成员总数
     * @param groupUdn
     */
    public long getGroupMemberCount(String groupUdn) {
        // Counts every member stored under the GDN. getOnlineGroupMemberCount counts only members
        // GdnUdn treats as present.
        return GdnUdn.getNumByGdn(groupUdn);
    }

    public long getOnlineGroupMemberCount(String groupUdn) {
        return GdnUdn.countPresentContacts(groupUdn);
    }

    /**
     * 用户联系人在线数量
     */
    public int getAllUserContactOnlineNum() {
        try{
            // A failure returns 0, which callers cannot tell apart from no contacts being online.
            return  PnasSDK.getInstance().getService().getAllUserContactOnlineNum();
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public long getAllUserContactCount() {
        // Counts contacts stored under the all-contacts tag, the same tag getMyGdnSet adds.
        return GdnUdn.getNumByGdn(ZenlavioLocalContact_All.getMyAllContactDBTag());
    }

    /**
     * The overloads page with start and itemSize, and optionally add a name filter and a priority.
     * Each one delegates to ZenlavioLocalContact_All.
     */
    public List<ZenlavioLocalContact> getAllUserContactList(int start, int itemSize) {
        return ZenlavioLocalContact_All.LoadContactListFromDB(start, itemSize);
    }

    public List<ZenlavioLocalContact> getAllUserContactList(String filterStr, int start, int itemSize) {
        return ZenlavioLocalContact_All.LoadContactListFromDB(filterStr, start, itemSize);
    }

    public List<ZenlavioLocalContact> getAllUserContactList(int start, int itemSize, int priority) {
        return ZenlavioLocalContact_All.LoadContactListFromDB(start, itemSize, priority);
    }

    public List<ZenlavioLocalContact> getAllUserContactList(String filterStr, int start, int itemSize, int priority) {
        return ZenlavioLocalContact_All.LoadContactListFromDB(filterStr,start, itemSize, priority);
    }

    public int getContactStrategy() {
        // Falls back to ContactStrategy_NoContact (1) when no strategy has been stored.
        return  UserData.getIntOrDefault("Key_Contact_Strategy", ContactStrategy.ContactStrategy_NoContact);
    }

    /**
     * The private constructor leaves the class as a holder of the four codes 1 to 4.
     */
    public static class ContactStrategy {
        public static final int ContactStrategy_NoContact = 1;
        public static final int ContactStrategy_Organization = 2;
        public static final int ContactStrategy_Company = 3;
        public static final int ContactStrategy_AllGroup = 4;

        private ContactStrategy() {
        }
    }

    /**
     * Builds a root that is not saved to the database, with vpnId "0" plus the domain. The domain
     * is taken from the user's org VPN id from its first '@' onward, or from UserData.getDomain
     * when there is no record or no '@'. For example, orgVpnId "12@corp" gives "0@corp".
     */
    private ZenlavioOrganize newRootOrg() {
        ZenlavioOrganize result = new ZenlavioOrganize();
        result.setVpnName("组织架构");
        result.setVpnId("0" + "@" + UserData.getDomain());

        UdnVpnid udnorg = udnVpnidDao.load(UserData.getUdn());
        if(udnorg != null && udnorg.getOrgVpnId().contains("@")){
            String domain = udnorg.getOrgVpnId().substring(udnorg.getOrgVpnId().indexOf("@"));
            result.setVpnId("0" + domain);
        }
        return result;
    }

    /**
     * Under the Company strategy the root is built locally. Otherwise it is the organization row
     * whose id is the user's orgVpnId. A null result is not cached, so the next call tries again,
     * and a found root stays until clearCache.
     */
    public ZenlavioOrganize getMyRootOrg() {
        if (myRootOrg == null) {
            if (this.getContactStrategy() == ContactStrategy.ContactStrategy_Company) {
                myRootOrg = newRootOrg();
            } else {
                try {
                    UdnVpnid u = udnVpnidDao.load(UserData.getUdn());
                    if (u != null) {
                        myRootOrg = zenlavioOrganizeDao.load(u.getOrgVpnId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return myRootOrg;
    }

    /**
     * Synchronized on the singleton and returns "" when no root can be found, so callers never get
     * null from this path unless the root's own vpnId is null.
     */
    public synchronized String getMyRootOrgVpnId() {
        // Read once: clearCache() on another thread may null the field meanwhile.
        ZenlavioOrganize rootOrg = myRootOrg;
        if(rootOrg == null){
            rootOrg = getMyRootOrg();
            if(rootOrg == null){
                return "";
            }
        }

        return rootOrg.getVpnId();
    }

    public ZenlavioOrganize getOrg(String vpnid) {
        return zenlavioOrganizeDao.load(vpnid);
    }

    public List<ZenlavioOrganize> getOrgList(List<String> vpnids) {
        return ZenlavioOrganize.getTreeOrgList(vpnids);
    }

    public List<ZenlavioContact> getChildren(String vpnid){
        int StepNum = -1;
        int Max = -1;
        // -1 is passed for both StepNum and Max; how ZenlavioOrganize treats -1 is decided there.
        return getChildren(vpnid, StepNum, Max);
    }

    public List<ZenlavioContact> getChildren(String vpnid, int StepNum, int Max) {
        return ZenlavioOrganize.getChildren(vpnid, StepNum, Max);
    }

    public List<ZenlavioContact> searchInOrg(String vpnid, String search) {
        int StepNum = -1;
        int Max = -1;
        // Same -1 defaults as getChildren.
        return  searchInOrg(vpnid,  search, StepNum, Max);
    }

    public List<ZenlavioContact> searchInOrg(String vpnid, String search,int StepNum, int Max) {
        return ZenlavioOrganize.searchInOrg(vpnid,  search, StepNum, Max);
    }

    public void updateOrg() {
        LogUtil2.debug(TAG, "updateOrg() called");
        try {
            // Only the refresh request is sent. A cached myRootOrg stays until clearCache.
            PnasSDK.getInstance().getService().updateOrg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHalfDuplex(String udn) {
        // The half-duplex flag for each UDN is read from and written to DuplexStore, not the
        // contact tables.
        return DuplexStore.isHalfDuplex(udn);
    }

    public void saveDuplex(String udn, boolean duplex) {
        DuplexStore.setHalfDuplex(udn, duplex);
    }

}
