/*
 * Holds pairs of a UDN and an organization VPN id read from the UDN_VPNID table, and prunes that
 * table. A login resets two static flags, and the org-fetch and all-contacts-fetch callbacks each
 * set one of them; whichever callback arrives second calls delUdnVpnidNoExist. That method gets
 * the UDNs mapped to the user's own org tree from queryMyOrgTreeUdns and drops the ones found in
 * the all-contacts UDN string. It then deletes the remaining UDNs from both UDN_VPNID and
 * CONTACT_VERSION. The flags are static, so every caller in the process shares them.
 */
package com.syvivel.api;

import app.contact.udn.GdnUdn;
import app.settings.GreenDaoDatabaseUtil;
import app.util2.LogUtil2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UdnVpnid {
    private static final String TAG = "UdnVpnid";

    /**
     * Both flags stay true after the second callback, so each later call of either callback runs
     * the prune again until onLoginSuccess clears them.
     */
    private static boolean isGetOrgSuccess = false;
    private static boolean isGetAllContactsSuccess = false;

    private String udn;
    private String orgVpnId;

    public UdnVpnid(String udn, String orgVpnId) {
        this.udn = udn;
        this.orgVpnId = orgVpnId;
    }

    public UdnVpnid() {
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        this.udn = udn;
    }

    public String getOrgVpnId() {
        return orgVpnId;
    }

    public void setOrgVpnId(String orgVpnId) {
        this.orgVpnId = orgVpnId;
    }

    /**
     * Builds a quoted, comma-separated list for an SQL IN clause; for example, UDNs a and b give
     * 'a','b'. Null or empty input gives an empty string.
     */
    public static String getUdnInstr(Collection<UdnVpnid> udnVpnids) {
        if (null == udnVpnids || udnVpnids.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (UdnVpnid udnVpnid : udnVpnids) {
            if (!isFirst) {
                stringBuilder.append(",");
            } else {
                isFirst = false;
            }
            stringBuilder.append("'").append(udnVpnid.udn).append("'");
        }

        return stringBuilder.toString();
    }

    /**
     * Reads the UDN and ORG_VPN_ID keys; a missing key leaves that field null.
     */
    public static UdnVpnid create(ContentValues args) {
        UdnVpnid udnVpnid = new UdnVpnid(args.getAsString("UDN"), args.getAsString("ORG_VPN_ID"));
        return udnVpnid;
    }

    /**
     * Turns each row of the cursor, from the first, into an entry. A null or empty cursor, or any
     * exception, yields a new empty list. The cursor is not closed here, so the caller still owns
     * it.
     */
    public static List<UdnVpnid> createList(Cursor cursor) {
        try {
            if (null != cursor && cursor.moveToFirst()) {
                List<UdnVpnid> list = new ArrayList<>(cursor.getCount());
                do {
                    ContentValues args = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, args);
                    UdnVpnid udnVpnid = create(args);
                    list.add(udnVpnid);
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 登录成功
     */
    public static void onLoginSuccess() {
        // Both flags are cleared together, so the prune waits for both fetches of this login
        // again.
        isGetOrgSuccess = false;
        isGetAllContactsSuccess = false;
    }

    /**
     * 拉取组织机构成功
     */
    public static void onGetOrgSuccess() {
        isGetOrgSuccess = true;
        if (isGetOrgSuccess && isGetAllContactsSuccess) {
            delUdnVpnidNoExist();
        }
    }

    /**
     * 拉取全部通讯录成功
     */
    public static void onGetAllContactsSuccess() {
        isGetAllContactsSuccess = true;
        if (isGetOrgSuccess && isGetAllContactsSuccess) {
            delUdnVpnidNoExist();
        }
    }

    /**
     * 删除udn_vpnid表及contact_version表中不在通讯录中的udn
     */
    private static void delUdnVpnidNoExist() {
        // Fetches the all-contacts UDNs as one joined string; membership is tested against this
        // string below.
        String udnString = GdnUdn.getUdnsForGdn(ZenlavioLocalContact_All.getMyAllContactDBTag(), false);
        List<String> myOrgTreeUdnList = queryMyOrgTreeUdns();
        // delUdnList starts as the whole org-tree list and is narrowed only when the contact
        // string is non-empty. So an empty contact string, after the error log, deletes every
        // org-tree UDN.
        List<String> delUdnList = myOrgTreeUdnList;
        // With no org-tree UDNs there is nothing to delete, so the contact string is never
        // consulted.
        if (myOrgTreeUdnList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(udnString)) {
            LogUtil2.error(TAG, "udnString empty");
        } else {
            delUdnList = new ArrayList<>();

            for (String udn : myOrgTreeUdnList) {
                // Presence is a substring test on the joined string, so a UDN counts as present if
                // its text occurs anywhere in it.
                if (!udnString.contains(udn)) {
                    delUdnList.add(udn);
                }
            }
        }

        if (!delUdnList.isEmpty()) {
            LogUtil2.debug(TAG, "del " + delUdnList.toString());
            // The same UDN list, joined by GdnUdn.joinUdns into an IN list, drives both deletes,
            // so the same UDNs leave UDN_VPNID and CONTACT_VERSION.
            String delUdnVpnid = "delete from UDN_VPNID where UDN in (" + GdnUdn.joinUdns(delUdnList) + ")";
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().execSQL(delUdnVpnid);

            String delContactVersion = "delete from CONTACT_VERSION where UDN in (" + GdnUdn.joinUdns(delUdnList) + ")";
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().execSQL(delContactVersion);
        }
    }

    public static List<String> queryMyOrgTreeUdns() {
        // The org-tree VPN ids arrive as a ready-made IN list; when it is empty the query is
        // skipped and an empty list is returned.
        String myTreeVpnIdInString = ZenlavioOrganize.getMyTreeVpnIdInString();
        List<String> udnList = new ArrayList<>();
        if (TextUtils.isEmpty(myTreeVpnIdInString)) {
            return udnList;
        }

        String selectStr = "select UDN from UDN_VPNID where ORG_VPN_ID in (" + myTreeVpnIdInString + ")";

        // Try-with-resources closes the cursor. An exception in the loop is printed, and the UDNs
        // already read are still returned.
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(selectStr, null)) {
            if (null != cursor && cursor.moveToFirst()) {
                udnList = new ArrayList<>(cursor.getCount());
                do {
                    ContentValues args = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, args);
                    udnList.add(args.getAsString("UDN"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return udnList;
    }
}
