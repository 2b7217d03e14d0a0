/*
 * Manages the account's all-contacts list in the contact database. parse stores members under one
 * tag per user, LoadContactListFromDB pages through them, the setPres methods change the PRESENCE
 * column, and delContactListFromDB removes the list. Every change except deletion recounts online
 * members into the public static OnlineNum, which is unsynchronised; deletion simply zeroes it.
 */
package com.syvivel.api;

import app.contact.udn.GdnUdn;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.text.TextUtils;

import com.syvivel.pnaslibraryapi.ContactQueryParameter;

import java.util.List;

/**
 * The list of all users of the account ("all contacts"), kept like a group list: its members are
 * ZENLAVIO_LOCAL_CONTACT rows, mapped to the pseudo group getMyAllContactDBTag() in GDN_UDN
 * (the favourites list does the same under ZenlavioLocalContact.getFavoriteDBTag()).
 */
public class ZenlavioLocalContact_All {
    private static final String THIS_FILE = "ZenlavioLocalContact_All";
    // 全部联系人标签后缀
    private static final String ALL = "@@All";

    /** Number of all-contacts members online, counted after each presence change. */
    public static int OnlineNum = 0;

    public static String getMyAllContactDBTag() {
        return UserData.getUdn() + ALL;
    }

    /** Parses a "contactlist" or "memberlist" body into the all-contacts list. */
    public static void parse(String json) {
        ZenlavioLocalContact.parse(getMyAllContactDBTag(), json);
        // Recounted after parsing so that OnlineNum reflects the new member set.
        countOnline();
    }

    public static long getAllUserContactCount() {
        return GdnUdn.getNumByGdn(getMyAllContactDBTag());
    }

    public static List<ZenlavioLocalContact> LoadContactListFromDB(int start, int size) {
        // These overloads pass -1 as the priority, which is not above 0, so no rank limit applies.
        return LoadContactListFromDB(null, start, size, -1);
    }

    public static List<ZenlavioLocalContact> LoadContactListFromDB(String filter, int start, int size) {
        return LoadContactListFromDB(filter, start, size, -1);
    }

    public static List<ZenlavioLocalContact> LoadContactListFromDB(int start, int size, int priority) {
        return LoadContactListFromDB(null, start, size, priority);
    }

    /**
     * A page of the all-contacts list without the user's own entry, online users first, then by
     * name. filter matches number or name; a priority above 0 keeps users of that rank or lower.
     */
    public static List<ZenlavioLocalContact> LoadContactListFromDB(String filter, int start, int size, int priority) {
        ContactQueryParameter.Builder builder = ContactQueryParameter.Builder.create(getMyAllContactDBTag())
                .setStart(start)
                .setLen(size)
                .setMaxRank(priority)
                .setRemoveMe(true)
                .setSortByPresence(true)
                .setSortByName(true);
        // A null or empty filter leaves the search unset, so the page covers the whole list.
        if (!TextUtils.isEmpty(filter)) {
            builder.setSearchString(filter);
        }
        return GdnUdn.queryContacts(builder.build());
    }

    /** Sets every member of the list gdn offline. */
    public static void setPresOffline(String gdn) {
        // The member string is spliced into the SQL exactly as getUdnsForGdn returns it, so it
        // must already form a valid IN list. An empty result returns early without recounting.
        String udns = GdnUdn.getUdnsForGdn(gdn, false);
        if (TextUtils.isEmpty(udns)) {
            return;
        }
        try {
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase()
                    .execSQL("UPDATE ZENLAVIO_LOCAL_CONTACT SET PRESENCE=0 WHERE UDN IN (" + udns + ")");
        } catch (Exception e) {
            LogUtil2.error(THIS_FILE, "setPresOffline " + e);
        }
        // Always recounts the all-contacts list, whatever gdn was given.
        countOnline();
    }

    /** Sets the given users online. */
    public static void setPresOnline(List<String> udnList) {
        if (udnList == null || udnList.isEmpty()) {
            return;
        }
        // Builds one placeholder per UDN and binds the values separately; three UDNs give "?,?,?".
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < udnList.size(); i++) {
            marks.append(",?");
        }
        try {
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase()
                    .execSQL("UPDATE ZENLAVIO_LOCAL_CONTACT SET PRESENCE=1 WHERE UDN IN (" + marks + ")",
                            udnList.toArray());
        } catch (Exception e) {
            LogUtil2.error(THIS_FILE, "setPresOnline " + e);
        }
        // The recount runs even if the update failed and was only logged.
        countOnline();
    }

    /** Removes the all-contacts list: its member rows and its GDN_UDN entry. */
    public static void delContactListFromDB() {
        String tag = getMyAllContactDBTag();
        String udns = GdnUdn.getUdnsForGdn(tag, false);
        try {
            // Member rows are deleted only when the list has members, but the GDN_UDN row is
            // removed in either case.
            if (!TextUtils.isEmpty(udns)) {
                GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase()
                        .execSQL("DELETE FROM ZENLAVIO_LOCAL_CONTACT WHERE UDN IN (" + udns + ")");
            }
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase()
                    .execSQL("DELETE FROM GDN_UDN WHERE GDN=?", new Object[]{tag});
        } catch (Exception e) {
            LogUtil2.error(THIS_FILE, "delContactListFromDB " + e);
        }
        // Zeroed without querying, even when a delete failed.
        OnlineNum = 0;
    }

    private static void countOnline() {
        OnlineNum = GdnUdn.countPresentContacts(getMyAllContactDBTag());
    }
}
