/*
 * Caches each group's member UDNs in the GDN_UDN table as ready-made SQL lists, spread over ten
 * text columns of up to 10000 entries each, and reads them back to build contact queries. The save
 * methods cut a member list into chunks, pass each chunk through joinUdns and write one row per
 * group. getMemberNum, getAllUdns and getUdnsPage read the stored count and columns, and
 * queryContacts and countPresentContacts splice that text straight into an IN clause on
 * ZENLAVIO_LOCAL_CONTACT. collectUdns undoes joinUdns' quoting so queryAccountContactUdns can
 * merge several groups' rows into one list without duplicates. The readers rely on the column
 * format joinUdns writes: comma-separated, single-quoted, with inner quotes doubled.
 */
package app.contact.udn;

import app.settings.GreenDaoDatabaseUtil;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.database.Cursor;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.greendao.entity.GdnUdnDao;
import com.syvivel.pnaslibraryapi.ContactQueryParameter;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances are written through GdnUdnDao. The ten udns fields hold consecutive chunks of the
 * member list, so udns2 has content only once a group passes 10000 members, and fields after the
 * last chunk stay null.
 */
public class GdnUdn {
    public String gdn;                 //组对讲ID
    public String udns;                //组成员UDN列表
    public String udns2;                //组成员UDN列表
    public String udns3;                //组成员UDN列表
    public String udns4;                //组成员UDN列表
    public String udns5;                //组成员UDN列表
    public String udns6;                //组成员UDN列表
    public String udns7;                //组成员UDN列表
    public String udns8;                //组成员UDN列表
    public String udns9;                //组成员UDN列表
    public String udns10;                //组成员UDN列表
    /**
     * The save methods set this to the full list size.
     */
    public int contactCount;           //组成员数量

    public GdnUdn(String gdn, String udns, String udns2, String udns3,
                  String udns4, String udns5, String udns6, String udns7,
                  String udns8, String udns9, String udns10, int contactCount) {
        this.gdn = gdn;
        this.udns = udns;
        this.udns2 = udns2;
        this.udns3 = udns3;
        this.udns4 = udns4;
        this.udns5 = udns5;
        this.udns6 = udns6;
        this.udns7 = udns7;
        this.udns8 = udns8;
        this.udns9 = udns9;
        this.udns10 = udns10;
        this.contactCount = contactCount;
    }

    public GdnUdn() {
    }

    public String getGdn() {
        return gdn;
    }

    public void setGdn(String gdn) {
        this.gdn = gdn;
    }

    public String getUdns() {
        return udns;
    }

    public void setUdns(String udns) {
        this.udns = udns;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }


    /**
     * 将收集到的udn拼成sql语句中 in 的参数
     * @param stringList UDN集合
     * @return 形如 'a','b' 的字符串，集合为空时返回空串
     */
    public static String joinUdns(Collection<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }

        // Example: the items "a b" and "o'k" give 'ab','o''k', which collectUdns splits back into
        // ab and o'k.
        StringBuilder udns = new StringBuilder();
        for (String item : stringList) {
            //将udn以,连接
            if (udns.length() > 0) {
                udns.append(',');
            }
            //删除所有的空格
            String udn = String.valueOf(item).replace(" ", "");
            //单引号转义后，前后添加单引号
            udns.append('\'').append(udn.replace("'", "''")).append('\'');
        }

        return udns.toString();
    }


    /**
     * NUM is read as text and parsed. An empty gdn, a missing row, or a NUM that does not parse,
     * including a null NUM, all give 0, because the NumberFormatException is caught.
     */
    public static int getNumByGdn(String gdn){
        if (!TextUtils.isEmpty(gdn)) {
            String select = "SELECT NUM FROM GDN_UDN WHERE GDN=?";
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, new String[]{gdn})) {
                if (cursor != null && cursor.moveToFirst()) {
                    String num = cursor.getString(0);
                    return Integer.parseInt(num);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Counts the ZENLAVIO_LOCAL_CONTACT rows that are among the group's stored UDNs and have
     * PRESENCE=1, using the cursor's row count. An empty gdn, no match or a failed query gives 0.
     */
    public static int countPresentContacts(String gdn) {
        if (!TextUtils.isEmpty(gdn)) {
            // The IN list is spliced in as text and not bound, so its safety rests on the quote
            // doubling done by joinUdns.
            String select = "select PRESENCE from ZENLAVIO_LOCAL_CONTACT where UDN in ("
                    + getUdnsForGdn(gdn, false)
                    + ") and PRESENCE=1";
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getCount();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * 返回gdn的udns段，isRemoveMe为true时去掉自己UDN
     *
     * @param gdn
     * @param isRemoveMe
     * @return
     */
    public static String getUdnsForGdn(String gdn, boolean isRemoveMe) {
        if (!TextUtils.isEmpty(gdn)) {
            // getMemberNum tells getAllUdns how many columns to read, so a group whose stored
            // count is 0 returns "" even if its columns hold text.
            String udns = getAllUdns(gdn, getMemberNum(gdn));
            if (!TextUtils.isEmpty(udns) && isRemoveMe) {
                // Overwriting the user's UDN with ## leaves a quoted entry such as '##' that keeps
                // the IN list well-formed. replaceAll reads the UDN as a regular-expression
                // pattern.
                udns = udns.replaceAll(UserData.getUdn(), "##");
            }

            return udns;
        }

        return "";
    }


    /**
     * 查询我的联系人列表
     *
     * @param contactQueryParameter
     * @return
     */
    public static List<ZenlavioLocalContact> queryContacts(ContactQueryParameter contactQueryParameter) {
        long t = System.currentTimeMillis();

        if (contactQueryParameter == null) {
            return new ArrayList<>(0);
        }

        String searchGdn;
        // Either the merged UDNs of every cached group of the account, or one stored column of the
        // given group. A page index below 0 makes getUdnsPage join all columns.
        if (contactQueryParameter.isSearchAllMyContact()) {
            searchGdn = queryAccountContactUdns();
        } else {
            if (TextUtils.isEmpty(contactQueryParameter.getGdn())) {
                return new ArrayList<>(0);
            }
            searchGdn = GdnUdn.getUdnsPage(contactQueryParameter.getGdn(), contactQueryParameter.getSearchInPageIndex());
        }

        // This uses plain replace on the assembled text, so the quotes around the entry survive
        // and the list stays valid SQL.
        if (contactQueryParameter.isRemoveMe()) {
            //将自己udn替换掉
            searchGdn = searchGdn.replace(UserData.getUdn(), "##");
        }

        // The opening parenthesis groups the IN test with the optional filters below and is closed
        // only after them, so each added clause must start with and.
        String select = "select * from ZENLAVIO_LOCAL_CONTACT where " +
                "(UDN in (" + searchGdn + ")";

        String[] selectionArgs = null;
        // Only the search text goes through bind arguments. The first pattern appends
        // UserData.getMaskedUdn() after the trailing wildcard, so a UDN matches only when it
        // contains the search text and ends with that suffix. The NAME pattern is a plain contains
        // match.
        if (!TextUtils.isEmpty(contactQueryParameter.getSearchString())) {
            select += " and (UDN like ? or NAME like ?)";
            selectionArgs = new String[]{
                    "%" + contactQueryParameter.getSearchString() + "%" + UserData.getMaskedUdn(),
                    "%" + contactQueryParameter.getSearchString() + "%"};
        }

        // maxRank, len and start are concatenated into the SQL as integers, not bound.
        if(contactQueryParameter.getMaxRank()>0){
            select += " and (RANK <= " + contactQueryParameter.getMaxRank() +")";
        }

        if(contactQueryParameter.isRemovePUC()){
            select += " and (UE_TYPE <> 7 and UE_TYPE <> 1)";
        }

        select += ")";
        // Example: with both sort flags set, this builds order by PRESENCE desc,SORT_STRING
        // collate nocase asc, which puts present contacts first and then sorts by name ignoring
        // case.
        if (contactQueryParameter.isSortByPresence() || contactQueryParameter.isSortByName()) {
            select += " order by ";
        }

        if (contactQueryParameter.isSortByPresence()) {
            select += contactQueryParameter.isSortByName() ? "PRESENCE desc," : "PRESENCE desc ";
        }

        if (contactQueryParameter.isSortByName()) {
            select += "SORT_STRING collate nocase asc ";
        }

        // limit is written before offset, as SQL requires. A start of 0 adds no offset.
        if (contactQueryParameter.getLen() > 0) {
            select += " limit " + contactQueryParameter.getLen();
        }

        if (contactQueryParameter.getStart() > 0) {
            select += " offset " + contactQueryParameter.getStart();
        }

        // If the query throws, this empty list is what gets returned and passed to
        // clearGdnIfEmpty.
        List<ZenlavioLocalContact> outList = new ArrayList<>();

        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, selectionArgs);) {
            outList = ZenlavioLocalContact.createList(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }


        clearGdnIfEmpty(contactQueryParameter, outList);
        LogUtil2.info("GdnUdn", "realQuery size = " + outList.size() + ", cost = " + (System.currentTimeMillis() - t));
        return outList;
    }

    /**
     * 当按组ID查询数据库得到空值时（无搜索条件、第一页），将该组成员版本置为-1
     *
     * @param contactQueryParameter
     * @param outList
     */
    public static void clearGdnIfEmpty(ContactQueryParameter contactQueryParameter, List<ZenlavioLocalContact> outList) {
        if (!outList.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(contactQueryParameter.getGdn())) {
            return;
        }

        // Only an unfiltered first page is taken to mean the group has no members, because a
        // search, an offset or a later column page can be empty on its own. maxRank and removePUC
        // are not checked here.
        if (!TextUtils.isEmpty(contactQueryParameter.getSearchString())
                || contactQueryParameter.getStart() > 0
                || contactQueryParameter.getSearchInPageIndex() > 0) {
            return;
        }

        ContactHttpApi.saveGroupMemberVersion(contactQueryParameter.getGdn(), -1);
    }


    /**
     * 返回UDN列表
     *
     * @param list
     * @return
     */
    public static List<String> getUdnList(List<ZenlavioLocalContact> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<String> outList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            outList.add(list.get(i).getUdn());
        }

        return outList;
    }


    /**
     * 缓存组相关的UDN
     *
     * @param list
     * @param gdn
     */
    public static void saveGdnUdn2(List<ZenlavioLocalContact> list, String gdn) {
        LogUtil2.debug("GdnUdn", "saveGdnUdn() called with: gdn = [" + gdn + "]");
        if (TextUtils.isEmpty(gdn)) {
            return;
        }


        // Ten columns of 10000 UDNs hold up to 100000 members. The list must be non-null, since
        // list.size() is read without a check.
        String[] groupArr = new String[10];
        for (int i = 0; i < groupArr.length; i++) {

            // Example: 25000 contacts give the chunks 0-10000, 10000-20000 and 20000-25000 in
            // groupArr[0..2]. The break after the third chunk leaves groupArr[3..9] null.
            int start = 1000  * 10 * i;
            int end = start + 1000  * 10;
            if (end > list.size()) {
                end = list.size();
            }

            List<ZenlavioLocalContact> subList = list.subList(start, end);
            groupArr[i] = joinUdns(getUdnList(subList));
            // Stopping here keeps the next start from going past list.size(), which subList would
            // reject. An empty list still stores "" in the first column.
            if (end >= list.size()) {
                break;
            }
        }

        GdnUdn gdnUdn = new GdnUdn(gdn, groupArr[0], groupArr[1], groupArr[2], groupArr[3], groupArr[4], groupArr[5], groupArr[6], groupArr[7], groupArr[8], groupArr[9], list.size());
        // insertOrReplace replaces the earlier row with the same key, so every column is rewritten
        // and chunks the new list no longer fills become null.
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getGdnUdnDao().insertOrReplace(gdnUdn);

    }


    /**
     * 返回UDN列表
     *
     * @param list
     * @return
     */
    public static List<String> getUdnListByVersion(List<ContactVersionEntry> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<String> outList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            outList.add(list.get(i).getUdn());
        }

        return outList;
    }


    /**
     * 缓存组相关的UDN
     *
     * @param list
     * @param gdn
     */
    public static void saveGdnUdnByVersions2(List<ContactVersionEntry> list, String gdn) {
        LogUtil2.debug("GdnUdn", "saveGdnUdnByVersions() called with: gdn = [" + gdn + "]");
        if (TextUtils.isEmpty(gdn)) {
            return;
        }


        // Uses the same ten-chunk layout as saveGdnUdn2, so rows written by either method read
        // back the same way.
        String[] groupArr = new String[10];
        for (int i = 0; i < groupArr.length; i++) {

            int start = 1000  * 10 * i;
            int end = start + 1000 * 10;
            if (end > list.size()) {
                end = list.size();
            }

            List<ContactVersionEntry> subList = list.subList(start, end);
            groupArr[i] = joinUdns(getUdnListByVersion(subList));
            if (end >= list.size()) {
                break;
            }
        }

        GdnUdn gdnUdn = new GdnUdn(gdn, groupArr[0], groupArr[1], groupArr[2], groupArr[3], groupArr[4], groupArr[5], groupArr[6], groupArr[7], groupArr[8], groupArr[9], list.size());
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getGdnUdnDao().insertOrReplace(gdnUdn);

    }


    public static void collectUdns(Set<String> udnSet, GdnUdn gdnUdn) {
        if (udnSet == null || gdnUdn == null) {
            return;
        }

        // Every column is split here. The quotes and escaping that joinUdns added are removed.
        String[] cols = {gdnUdn.getUdns(), gdnUdn.getUdns2(), gdnUdn.getUdns3(), gdnUdn.getUdns4(), gdnUdn.getUdns5(),
                gdnUdn.getUdns6(), gdnUdn.getUdns7(), gdnUdn.getUdns8(), gdnUdn.getUdns9(), gdnUdn.getUdns10()};
        for (String col : cols) {
            if (TextUtils.isEmpty(col)) {
                continue;
            }

            // Splitting on commas assumes no stored UDN contains a comma, because joinUdns does
            // not escape commas.
            String[] strs = col.split(",");
            for (String s : strs) {
                // Example: 'ab','o''k' splits into 'ab' and 'o''k', which become ab and o'k. A
                // piece without both quotes is added as it stands.
                if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
                    s = s.substring(1, s.length() - 1);
                }
                udnSet.add(s.replace("''", "'"));
            }
        }
    }


    /**
     * 返回所有我的联系人的UDN的集合
     *
     * @return
     */
    public static String queryAccountContactUdns() {
        long t = System.currentTimeMillis();
        Set<String> udnSet = new HashSet<>();
        GdnUdnDao gdnUdnDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGdnUdnDao();

        // greenDAO's load returns null when no row has this key, and collectUdns ignores null.
        collectUdns(udnSet, gdnUdnDao.load(ZenlavioLocalContact.getFavoriteDBTag()));

        // The strategy value decides which cached rows are merged: the all-contacts row is skipped
        // for strategy 1, and the group rows are skipped for strategies 3 and 4.
        if (PnasContactUtil.getInstance().getContactStrategy() != 1) {
            // 取完全部
            collectUdns(udnSet, gdnUdnDao.load(ZenlavioLocalContact_All.getMyAllContactDBTag()));
        }

        if (PnasContactUtil.getInstance().getContactStrategy() != 3
                && PnasContactUtil.getInstance().getContactStrategy() != 4
                ) {
            List<ZenlavioGroupContact> list = PnasContactUtil.getInstance().getMyGroupList_NoBG();
            for (int i = 0; i < list.size(); i++) {
                collectUdns(udnSet, gdnUdnDao.load(list.get(i).getGroupGdn()));
            }
        }

        //移除自己
        udnSet.remove(UserData.getUdn());

        LogUtil2.debug("GdnUdn", "queryAccountContactUdns cost " + (System.currentTimeMillis() - t));
        // The result has the same quoted form as a stored column, ready for an IN clause. A
        // HashSet gives no fixed order.
        return joinUdns(udnSet);
    }

    public static boolean hasUdn(String udn, String gdn) {

        if (TextUtils.isEmpty(udn) || TextUtils.isEmpty(gdn)) {
            return false;
        }

        // This searches every UDNS column, and the UDN must match one whole quoted entry.
        String select = "select GDN from GDN_UDN where GDN=? and (',' || ifnull(UDNS,'') || ',' || ifnull(UDNS2,'') || ',' || ifnull(UDNS3,'') || ',' || ifnull(UDNS4,'') || ',' || ifnull(UDNS5,'') || ',' || ifnull(UDNS6,'') || ',' || ifnull(UDNS7,'') || ',' || ifnull(UDNS8,'') || ',' || ifnull(UDNS9,'') || ',' || ifnull(UDNS10,'') || ',') like ? escape '\\'";
        // Example: a_b becomes %,'a\_b',% so the _ matches only itself. The commas wrapped around
        // the joined columns let the first and last entries match, and the quotes stop 12 from
        // matching '123'. Quote doubling mirrors what joinUdns stores.
        String pattern = "%,'" + udn.replace("'", "''").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "',%";
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, new String[]{gdn, pattern});) {
            if (cursor != null && cursor.getCount() > 0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Unlike getNumByGdn, gdn is not checked for emptiness and NUM is read with getInt. No row or
     * a failed query gives 0.
     */
    public static int getMemberNum(String gdn) {
        String select = "select NUM from GDN_UDN where GDN=?";
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, new String[]{gdn});) {
            if (cursor != null && cursor.moveToFirst()) {
                int num = cursor.getInt(0);
                return num;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String getAllUdns(String gdn, int num) {
        String[] colNames = {"UDNS", "UDNS2", "UDNS3", "UDNS4", "UDNS5", "UDNS6", "UDNS7", "UDNS8", "UDNS9", "UDNS10"};

        // A count of 0 or less returns "" without reading any column.
        if (num <= 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Each column is fetched with its own query, and the non-empty pieces are joined with
        // commas into one continuous IN list.
        for (int i = 0; i < colNames.length; i++) {
            String select = "select " + colNames[i] + " from GDN_UDN where GDN=?";
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, new String[]{gdn});) {
                if (cursor != null && cursor.moveToFirst()) {
                    String part = cursor.getString(0);
                    if (!TextUtils.isEmpty(part)) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(',');
                        }
                        stringBuilder.append(part);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed query stops the loop, so only the columns read so far are returned.
                break;
            }

            // Example: num 25000 reads UDNS, UDNS2 and UDNS3, stopping once 25000 <= 30000. This
            // matches the 10000-per-column split of the save methods.
            if (num <= (i + 1) * 1000 * 10) {
                break;
            }
        }
        return stringBuilder.toString();
    }

    public static String getUdnsPage(String gdn, int page) {
        String[] colNames = {"UDNS", "UDNS2", "UDNS3", "UDNS4", "UDNS5", "UDNS6", "UDNS7", "UDNS8", "UDNS9", "UDNS10"};

        if (page < 0) {
            int num = getMemberNum(gdn);
            return getAllUdns(gdn, num);
        }


        // page indexes colNames directly, so it must be 0 to 9; page 0 is UDNS and page 1 is
        // UDNS2. The index is applied before the try, so an out-of-range page throws to the
        // caller.
        String select = "select " + colNames[page] + " from GDN_UDN where GDN=?";
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(select, new String[]{gdn});) {
            if (cursor != null && cursor.moveToFirst()) {
                String part = cursor.getString(0);
                // A null column or a missing row gives "", which the caller still splices into its
                // IN clause.
                return part == null ? "" : part;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getUdns2() {
        return this.udns2;
    }

    public void setUdns2(String udns2) {
        this.udns2 = udns2;
    }

    public String getUdns3() {
        return this.udns3;
    }

    public void setUdns3(String udns3) {
        this.udns3 = udns3;
    }

    public String getUdns4() {
        return this.udns4;
    }

    public void setUdns4(String udns4) {
        this.udns4 = udns4;
    }

    public String getUdns5() {
        return this.udns5;
    }

    public void setUdns5(String udns5) {
        this.udns5 = udns5;
    }

    public String getUdns6() {
        return this.udns6;
    }

    public void setUdns6(String udns6) {
        this.udns6 = udns6;
    }

    public String getUdns7() {
        return this.udns7;
    }

    public void setUdns7(String udns7) {
        this.udns7 = udns7;
    }

    public String getUdns8() {
        return this.udns8;
    }

    public void setUdns8(String udns8) {
        this.udns8 = udns8;
    }

    public String getUdns9() {
        return this.udns9;
    }

    public void setUdns9(String udns9) {
        this.udns9 = udns9;
    }

    public String getUdns10() {
        return this.udns10;
    }

    public void setUdns10(String udns10) {
        this.udns10 = udns10;
    }
}
