/*
 * Tracks the version of each group of the current account, both in the GROUP_VERSION table through
 * greenDAO and in static state. parseVersionList decodes a server response and collects the
 * entries that differ from the table into versionChanges. It also sets each group's attribute and
 * removes groups the response no longer lists. buildChangeJson turns versionChanges into a JSON
 * string of encoded GDNs, and saveVersionChanges writes dataVersion and the changed rows.
 * versionChanges and dataVersion are static and shared, so saveVersionChanges stores only what the
 * latest parseVersionList left there.
 */
package app.contact.udn;

import app.contact.ContactLookup;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.greendao.entity.GroupVersionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupVersionCache {
    /**
     * Entries from the latest parseVersionList whose group is new or whose version differs from
     * the table; each parse replaces the list rather than clearing it.
     */
    public static List<GroupVersionCache> versionChanges = new ArrayList<>();
    /**
     * Overall version from the latest parsed response; saveVersionChanges stores it under
     * Key_GroupDataVersion.
     */
    public static int dataVersion = 0;

    public Long rowId = null; // 唯一标识
    public String accountUdn; // 所属帐号UDN
    public String groupGdn; // 组群GDN
    public int version = -1; // 组群版本号

    public GroupVersionCache() {}

    public GroupVersionCache(Long rowId, String accountUdn, String groupGdn, int version) {
        this.rowId = rowId;
        this.accountUdn = accountUdn;
        this.groupGdn = groupGdn;
        this.version = version;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getAccountUdn() {
        return this.accountUdn;
    }

    public void setAccountUdn(String accountUdn) {
        this.accountUdn = accountUdn;
    }

    public String getGroupGdn() {
        return this.groupGdn;
    }

    public void setGroupGdn(String groupGdn) {
        this.groupGdn = groupGdn;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "{Gdn=\'" + groupGdn + "\', ver=" + version + '}';
    }

    /**
     * Reads every row for the current account UDN, and the raw-list casts reinterpret the DAO
     * result as this type. On any exception an empty list is returned, so addIfChanged then treats
     * every parsed group as changed.
     */
    public static List<GroupVersionCache> loadMyVersions() {
        try {
            GroupVersionDao daoGroupVersion = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGroupVersionDao();
            List<GroupVersionCache> versionInDB = (List<GroupVersionCache>) (List) daoGroupVersion.queryBuilder().where(GroupVersionDao.Properties.AccountUdn.eq(UserData.getUdn())).list();

            LogUtil2.error("GroupVersion", "LoadMyVersionListFromDB " + UserData.getUdn() + "," + versionInDB.toString());
            return (List<GroupVersionCache>) (List) versionInDB;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void deleteMyVersions() {
        try {
            GroupVersionDao daoGroupVersion = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGroupVersionDao();
            daoGroupVersion.deleteInTx(daoGroupVersion.queryBuilder().where(GroupVersionDao.Properties.AccountUdn.eq(UserData.getUdn())).list());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the current account's rows for the given GDNs with one SQL statement using bound
     * arguments; null or empty input does nothing.
     */
    public static void deleteVersionsByGdns(List<String> groupList) {
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        // 参数绑定：第一个为帐号UDN，其余为组群GDN
        Object[] bindArgs = new Object[groupList.size() + 1];
        bindArgs[0] = UserData.getUdn();
        // Builds one placeholder per GDN. Worked: for [g1, g2, g3] this gives "(?,?,?)" and
        // bindArgs [udn, g1, g2, g3]; the UDN fills the leading AccountUdn=? placeholder.
        StringBuilder sbGdnArr = new StringBuilder("(");
        for(int j = 0; j < groupList.size(); j++) {
            sbGdnArr.append("?");
            bindArgs[j + 1] = groupList.get(j);
            if (j < groupList.size() - 1) {
                sbGdnArr.append(",");
            }
        }
        sbGdnArr.append(")");

        String strDeleteSql = "DELETE FROM " + "GROUP_VERSION" + " WHERE " + GroupVersionDao.Properties.AccountUdn.columnName +
                "=? AND " + GroupVersionDao.Properties.GroupGdn.columnName + " IN " + sbGdnArr.toString();
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().execSQL(strDeleteSql, bindArgs);
    }

    /**
     * Loads the account's rows and filters in memory those whose GDN is in delList, then deletes
     * them in one transaction; an empty delList returns before any query.
     */
    public static void removeGroupVersions(List<String> delList) {
        if (delList.isEmpty()) {
            return;
        }
        List<GroupVersionCache> versionList_Old = (List<GroupVersionCache>) (List) loadMyVersions();
        List<GroupVersionCache> delFromDB = new ArrayList<>();
        for (GroupVersionCache oldVersion : (List<GroupVersionCache>) (List) versionList_Old) {
            if (delList.contains(oldVersion.groupGdn)) {
                ((List) delFromDB).add(oldVersion);
            }
        }
        GroupVersionDao daoGroupVersion = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGroupVersionDao();
        daoGroupVersion.deleteInTx((Iterable<GroupVersionCache>) (Iterable) delFromDB);
        versionList_Old.removeAll(delFromDB);
    }

    /**
     * Holds lock for the whole parse. Any exception, including a malformed grouplist, is logged
     * and swallowed, and versionChanges keeps whatever was collected before it.
     */
    public static void parseVersionList(String content) {
        synchronized (lock) {
            try {
                LogUtil2.info("GroupVersion", "parse VersionList ");
                versionChanges = new ArrayList<>();
                JSONObject vJason = new JSONObject(content);
                JSONObject groupversionlist = vJason.getJSONObject("groupversionlist");
                dataVersion = Integer.parseInt(groupversionlist.getString("version"));
                String grouplist = groupversionlist.getString("grouplist");
                // grouplist is fixed-width. Its first character gives the GDN width Len, followed
                // by records of Len + 5 characters: Len characters of encoded GDN, one attribute
                // digit and four version digits. Worked: with Len = 3 each record is 8 wide, so
                // the first one has its GDN at 1..3, attribute at 4 and version at 5..8.
                int Len = Integer.parseInt(grouplist.substring(0, 1));
                List<GroupVersionCache> versionList_New = new ArrayList<>(grouplist.length() / (Len + 5));
                List<GroupVersionCache> versionList_Old = (List<GroupVersionCache>) (List) loadMyVersions();
                // A record is read only if it fits entirely in the string. Worked: for length 17
                // and Len 3, records are read at 1 and 9, and i = 17 fails 17 <= 9, so a trailing
                // partial record is ignored.
                for (int i = 1; i <= grouplist.length() - Len - 5; i += (Len + 5)) {
                    GroupVersionCache versionNew = new GroupVersionCache();
                    versionNew.accountUdn = ContactHttpApi.myUdn;
                    versionNew.groupGdn = StringUtil2.decodeGdn(grouplist.substring(i, i + Len));
                    versionNew.version = Integer.parseInt(grouplist.substring(i + Len + 1, i + Len + 5));
                    ((List) versionList_New).add(versionNew);

                    // Compares against the rows loaded before this parse, so every record is
                    // judged against the same stored state.
                    addIfChanged(versionNew, (List) versionList_Old);

                    ZenlavioGroupContact group = ContactLookup.findGroupContact(versionNew.groupGdn);
                    if (group == null) {
                        if (dataVersion > 0) {
                            LogUtil2.error("GroupVersion", "group no found " + versionNew.groupGdn);
                        }
                    } else {
                        group.setGroupAttribute(Integer.parseInt(grouplist.substring(i + Len, i + Len + 1)));
                    }
                }

                if (!versionChanges.isEmpty()) {
                    CacheFileManager.onGroupFileKept();
                }
                // Runs after the loop, once versionList_New holds every record of the response, so
                // only groups absent from the whole response are removed.
                removeOldGroups((List) versionList_New);
                ZenlavioGroupContact.updateMyGroupListToDB();
            }
            catch(Exception e) {
                LogUtil2.error("GroupVersion", e.toString());
            }
        }
    }

    /**
     * Adds versionNew to versionChanges when the table had no rows, when its GDN is not among the
     * old rows, or when the stored version differs. Worked: with old [A:3], A:3 is skipped, while
     * A:4 and B:1 are both added.
     */
    public static void addIfChanged(GroupVersionCache versionNew, List<GroupVersionCache> versionList_Old) {
        if (versionList_Old.isEmpty()) {
            versionChanges.add(versionNew);
        }
        else {
            boolean bChanged = true;
            for (GroupVersionCache version : versionList_Old) {
                if (version.groupGdn.equals(versionNew.groupGdn)) {
                    bChanged = (version.version != versionNew.version);
                    break;
                }
            }

            if (bChanged) {
                versionChanges.add(versionNew);
            }
        }
    }

    /**
     * Returns the stored GDNs of the account that do not appear in versionList_New, found by a
     * nested scan of old entries against new ones.
     */
    public static List<String> findRemovedGdns(List<GroupVersionCache> versionList_New) {
        List<String> delList = new ArrayList<>();
        List<GroupVersionCache> versionList_Old = (List<GroupVersionCache>) (List) loadMyVersions();
        for (GroupVersionCache oldVersion : (List<GroupVersionCache>) (List) versionList_Old) {
            boolean isFound = false;
            for (GroupVersionCache newVersion : versionList_New) {
                if (oldVersion.groupGdn.equals(newVersion.groupGdn)) {
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                delList.add(oldVersion.groupGdn);
            }
        }
        return delList;
    }

    /**
     * For each vanished group the member version is set to -1, which makes checkGroupMembers skip
     * it. The groups are then deleted and their version rows removed.
     */
    public static void removeOldGroups(List<GroupVersionCache> versionList_New) {
        List<String> delList = findRemovedGdns(versionList_New);
        LogUtil2.debug("GroupVersion", "delOldGroups() " + delList.toString());
        if (!delList.isEmpty()) {
            for(String s : delList) {
                ContactHttpApi.saveGroupMemberVersion(s, -1);
            }
            ZenlavioGroupContact.delGroups(delList);

            removeGroupVersions(delList);
        }
    }

    /**
     * Writes dataVersion under lock, then replaces the rows of the changed GDNs. Deleting them
     * before insertInTx keeps a changed group from gaining a second row next to its old one.
     */
    public static void saveVersionChanges() {
        LogUtil2.debug("GroupVersion", "updateGroupVersions() called");

        synchronized(lock) {
            UserData.putInt("Key_GroupDataVersion", dataVersion);
        }

        if (!versionChanges.isEmpty()) {
            List<String> groupList = new ArrayList<>(versionChanges.size());
            for(GroupVersionCache version : versionChanges) {
                groupList.add(version.groupGdn);
            }
            deleteVersionsByGdns(groupList);
            GroupVersionDao daoGroupVersion = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGroupVersionDao();
            daoGroupVersion.insertInTx(versionChanges);
        }
    }

    /** 获取变化的组群gdn */
    public static String buildChangeJson() {
        // No changes and no local groups returns just the realm object. No changes with local
        // groups returns null. Otherwise each changed GDN is encoded into the grouplist array,
        // e.g. two changes give {"realm": "<domain>","grouplist":[{"grp":"<e1>"},{"grp":"<e2>"}]}.
        String jGroupString = "{\"realm\": \"" + PreferencesData.getInstance().getUserDomainBare() + "\"";
        LogUtil2.info("GroupVersion", "getChangeString myVersionList_Change.size() = " + versionChanges.size());
        if (versionChanges.isEmpty()) {
            if (ZenlavioGroupContact.myGroupList.isEmpty()) {
                return jGroupString + "}";
            }
            else {
                return null;
            }
        }

        StringBuilder sbGroupStr = new StringBuilder(",\"grouplist\":[");
        for(int i = 0; i < versionChanges.size(); i++) {
            if (i > 0) sbGroupStr.append(",");
            sbGroupStr.append("{\"grp\":\"");
            sbGroupStr.append(StringUtil2.encodeGdn(versionChanges.get(i).groupGdn));
            sbGroupStr.append("\"}");
        }
        sbGroupStr.append("]}");

        return jGroupString + sbGroupStr.toString();
    }

    /**
     * Serialises parseVersionList with the dataVersion write in saveVersionChanges.
     */
    public static final Object lock = new Object();
}
