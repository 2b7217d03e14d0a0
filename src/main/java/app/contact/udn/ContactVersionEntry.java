/*
 * Pairs a contact udn with a version number and keeps the local table of these pairs, limited to
 * the current user's domain, in step with a contact version list sent by the server.
 * parseVersionList reads the server text and rebuilds every contact's presence. When the overall
 * version differs from the stored one, it also collects into the shared changedVersions list each
 * entry whose version is new or differs from the table. saveVersionList then stores the server
 * version and writes those entries, and getChangeString turns the same list into a JSON request
 * naming the changed udns. serverVersion and changedVersions are static and shared by these calls,
 * so a parse must come first.
 */
package app.contact.udn;

import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.greendao.entity.ContactVersionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactVersionEntry {

    /**
     * Entries from the latest parse that are new or whose version differs from the stored table;
     * replaced by a fresh list on each parse and null until the first one.
     */
    public static List<ContactVersionEntry> changedVersions;
    /**
     * Overall version from the latest parse; reset to the stored value when parsing fails, so
     * saveVersionList does not advance it.
     */
    public static int serverVersion = 0;
    /**
     * Monitor held by parseVersionList so two parses cannot interleave their writes to the static
     * fields.
     */
    public static final Object lock = new Object();
    public String udn;

    public String getUdn() {

        return udn;
    }

    public void setUdn(String udn) {

        this.udn = udn;
    }

    public int version;

    public int getVersion() {

        return version;
    }

    public void setVersion(int version) {

        this.version = version;
    }

    public ContactVersionEntry(String udn, int version) {

        this.udn = udn;
        this.version = version;
    }

    public ContactVersionEntry() {

    }

    public static int getServerVersion() {

        return serverVersion;
    }

    /**
     * Selects rows whose udn ends with "@" plus the user's domain through a SQL LIKE pattern;
     * returns an empty list when the query throws, which addIfChanged treats as every entry having
     * changed.
     */
    public static List<ContactVersionEntry> loadAll() {

        try {
            ContactVersionDao contactVersionDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getContactVersionDao();
            String realm = UserData.getDomain();
            return contactVersionDao.queryBuilder().where(ContactVersionDao.Properties.Udn.like("%@" + realm)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Deletes in one transaction the same domain-filtered rows that loadAll returns; rows of other
     * domains are kept, and errors are only printed.
     */
    public static void deleteAll() {

        try {
            ContactVersionDao contactVersionDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getContactVersionDao();
            String realm = UserData.getDomain();
            contactVersionDao.deleteInTx(contactVersionDao.queryBuilder().where(ContactVersionDao.Properties.Udn.like("%@" + realm)).list());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseVersionList(String str) {

        synchronized (lock) {
            try {
                LogUtil2.info("ContactVersion", "parse VersionList: ");
                // Stored versions are read before parsing so each server entry can be compared
                // against them in addIfChanged.
                List<ContactVersionEntry> myVersionList = loadAll();
                changedVersions = new ArrayList<>();
                // parse the server's contact version list
                JSONObject parent = new JSONObject(str);
                JSONObject pass = parent.getJSONObject("contactversionlist");
                serverVersion = Integer.parseInt(pass.getString("version"));
                String realm = pass.getString("realm");
                String contactlist = pass.getString("contactlist");

                // All contacts are marked offline first, so that after the loop only udns listed
                // with status 1 end up online through setPresOnline.
                ZenlavioLocalContact_All.setPresOffline(ZenlavioLocalContact_All.getMyAllContactDBTag());

                int offset = 0;
                List<String> onLineUdnList = new ArrayList<>();

                // each entry: 1 digit udn length, udn, 4 digit version, 1 digit status
                if (serverVersion == UserData.getInt("Key_AllContactVersion")) {

                    // When the version is unchanged, only presence is rebuilt: a listed udn is
                    // online when its status digit is 1.
                    while (offset < contactlist.length()) {
                        // The four version digits are skipped in this branch; only the status
                        // digit that follows them is read.
                        int num = Integer.parseInt(contactlist.substring(offset, offset + 1));
                        offset++;
                        String udn = contactlist.substring(offset, offset + num) + "@" + realm;
                        int status = Integer.parseInt(contactlist.substring(offset + num + 4, offset + num + 5));

                        offset += num + 5;

                        if (status == 1) {
                            onLineUdnList.add(udn);
                        }
                    }

                } else {

                    // Reached only when the server version differs from the value stored under
                    // Key_AllContactVersion.
                    CacheFileManager.onContactFileKept();

                    List<ContactVersionEntry> versionList_New = new ArrayList<>();

                    while (offset < contactlist.length()) {
                        // Example: contactlist "3abc00121" gives num 3, udn "abc@" plus realm,
                        // version "0012" as 12 and status 1, and offset moves 1 + 3 + 5 = 9 to the
                        // next entry; a truncated entry makes substring or parseInt throw into the
                        // catch.
                        int num = Integer.parseInt(contactlist.substring(offset, offset + 1));
                        offset++;
                        ContactVersionEntry addItem = new ContactVersionEntry();
                        addItem.udn = contactlist.substring(offset, offset + num) + "@" + realm;
                        addItem.version = Integer.parseInt(contactlist.substring(offset + num, offset + num + 4));

                        int status = Integer.parseInt(contactlist.substring(offset + num + 4, offset + num + 5));
                        if (status == 1) {
                            onLineUdnList.add(addItem.udn);
                        }

                        // Every listed entry is kept here, changed or not, while only changed ones
                        // reach changedVersions.
                        versionList_New.add(addItem);
                        offset += num + 5;
                        addIfChanged(addItem, myVersionList, changedVersions);
                    }
                    // save contacts of the new version list
                    GdnUdn.saveGdnUdnByVersions2(versionList_New, ZenlavioLocalContact_All.getMyAllContactDBTag());

                }

                ZenlavioLocalContact_All.setPresOnline(onLineUdnList);
            } catch (Exception e) {
                // Restoring the stored version means the next saveVersionList writes back the old
                // value rather than one from a half-read list.
                serverVersion = UserData.getInt("Key_AllContactVersion");
                LogUtil2.error("ContactVersion", e.toString());
            }
        }
    }

    public static void saveVersionList() {

        // Stored first and unconditionally, so a parse with no changed entries still records the
        // version.
        UserData.putInt("Key_AllContactVersion", serverVersion);
        if (changedVersions == null || changedVersions.isEmpty()) {
            return;
        }

        ContactVersionDao contactVersionDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getContactVersionDao();
        // Insert-or-replace overwrites rows with the same key, so a changed entry replaces its
        // stored row instead of failing as a duplicate.
        contactVersionDao.insertOrReplaceInTx(changedVersions);
    }

    public static void addIfChanged(ContactVersionEntry addItem, List<ContactVersionEntry> myVersionList_Old, List<ContactVersionEntry> myVersionList_Change) {

        // With no stored rows, as on a first sync or after a failed load, every entry counts as
        // changed.
        if (myVersionList_Old.isEmpty()) {
            myVersionList_Change.add(addItem);
            return;
        }

        // An udn absent from the old list stays changed; on a match only a different version marks
        // it, and the first match decides. Example: stored abc v12 against server v12 is skipped,
        // while server v13 is added.
        boolean changed = true;
        for (ContactVersionEntry item : myVersionList_Old) {
            if (item.udn.equals(addItem.udn)) {
                changed = item.version != addItem.version;
                break;
            }
        }

        if (changed) {
            myVersionList_Change.add(addItem);
        }
    }

    public static String getChangeString() {
        // The realm here comes from PreferencesData, while parseVersionList and loadAll use the
        // domain from UserData.
        String ret = "{" + "\"realm\": \"" + PreferencesData.getInstance().getUserDomainBare() + "\"";
        LogUtil2.info("ContactVersion", "getChangeString myVersionList_Change.size() = " + changedVersions.size());
        // Null means nothing changed.
        if (changedVersions.isEmpty()) {
            return null;
        } else {
            String contactlist = "";
            StringBuilder sb = new StringBuilder(",\"contactlist\":[");

            for (int i = 0; i < changedVersions.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }

                // Example with two changes: {"realm":
                // "d","contactlist":[{"udn":"a"},{"udn":"b"}]}, where each udn is first passed
                // through StringUtil2.formatUdn.
                sb.append("{\"udn\":").append("\"").append(StringUtil2.formatUdn(changedVersions.get(i).udn)).append("\"").append("}");
            }

            contactlist = sb.toString();

            contactlist += "]}";

            ret += contactlist;
        }

        return ret;
    }
}
