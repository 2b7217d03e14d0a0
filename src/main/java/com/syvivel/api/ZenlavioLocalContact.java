/*
 * Models one locally stored contact (number, name, rank, terminal type, presence and pinyin sort
 * keys) and supplies static helpers that parse server contact or member JSON into these objects,
 * write them to the ZENLAVIO_LOCAL_CONTACT table through the greenDAO session, and read them back
 * by group, number, name or page. Parsing also fills two shared static structures:
 * FavoriteContactList, replaced when the favorites tag list is parsed, and newPriorityMap, filled
 * from each entry's userpriority and checked before the database by getPriorityUdn. Setting a name
 * derives sortLetters and sortString. Parsed lists are written through updateContactListToDB,
 * which saves the group-to-number mapping and the rows under one lock.
 */
package com.syvivel.api;

import app.contact.udn.ContactHttpApi;
import app.contact.udn.CacheFileManager;
import app.contact.udn.GdnUdn;
import app.contact.udn.PresenceChecker;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.UserData;
import app.contact.util.ContactComparator;
import app.util2.NaturalSortKey;
import app.util2.PinyinUtil;
import java.util.Objects;
import app.util2.CommonUtil;
import app.util2.StringUtil2;
import app.util2.LogUtil2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances compare equal by udn alone, so list lookups such as contains or remove(Object) treat
 * two contacts with the same number and different names as the same contact.
 */
public class ZenlavioLocalContact extends ZenlavioContact {
    public static final int MaxFavoriteContactNum = 300;
    private final static String THIS_FILE = "ZenlavioLocalContact";

    /**
     * Holder for the integer codes stored in ueType; the private constructor keeps it from being
     * instantiated, and the codes are not contiguous.
     */
    public static class UEType {
        public static final int UEType_POC = 0;// poc用户
        public static final int UEType_DC = 1;// 调度台
        public static final int UEType_PNAS = 2;// pnas用户
        public static final int UEType_PDT = 3;// PDT用户
        public static final int UEType_Dual = 4;// 双模用户
        public static final int UEType_PUC = 7;// PUC用户
        public static final int UEType_ULP = 8;// ULP用户
        public static final int UEType_BodyCamera = 9;// BodyCamera用户
        public static final int UEType_NetSale = 11;
        public static final int UEType_NetSaleCtrl = 12;

        private UEType() {
        }
    }

    /**
     * Number used as the lookup key: LoadContactByUdn passes it straight to the DAO's load, and
     * member-list entries carry their realm suffix here.
     */
    private String udn;
    /**
     * Priority taken from an entry's userpriority; getPriorityUdn falls back to it when
     * newPriorityMap has no value for the number.
     */
    private int rank = 0;
    private String name;
    private String sortLetters;// 拼音大写首字母，用于排序
    private String sortString;// 全拼
    /**
     * Starts as the POC code and is overwritten only when usertype or type parses as an integer.
     */
    private int ueType = UEType.UEType_POC;
    // 在最爱列表中的排序位置
    public int sortIndex = -1;
    /**
     * 1 marks the contact online, as parseContactPresence collects only UEPres values equal to 1;
     * it stays 0 when UEPres is absent.
     */
    private int presence = 0;
    private int extra = 0;

    // 常量字段
    public static final String FIELD_USER_NAME = "user_name";
    public static final String FIELD_ID = "_id";// 联系人在数据库中的id
    public static final String FIELD_CONTACT_UDN = "udn";// 联系人号码
    public static final String FIELD_CONTACT_GDN = "gdn";// 联系人所在组gdn
    public static final String FIELD_CONTACT_NAME = "name";// 联系人姓名

    // 返回消息示例
    public final static String testString = "{\"contactlist\":{\"num\":\"5\",\"contact\":[\n" +
            "{\"UDN\":\"65020300\",\"name\":\"poc300\",\"type\":\"1\",\"UEPres\":\"1\"},\n" +
            "{\"UDN\":\"65020301\",\"name\":\"poc301\",\"type\":\"1\",\"UEPres\":\"0\"},\n" +
            "{\"UDN\":\"65020302\",\"name\":\"poc302\",\"type\":\"1\",\"UEPres\":\"1\"},\n" +
            "{\"UDN\":\"65020303\",\"name\":\"poc303\",\"type\":\"1\",\"UEPres\":\"0\"},\n" +
            "{\"UDN\":\"65020304\",\"name\":\"poc304\",\"type\":\"1\",\"UEPres\":\"1\"},\n" +
            "]}}";

    public ZenlavioLocalContact() {

    }

    public ZenlavioLocalContact(String udn, String name) {
        init(udn, name, 0);
    }

    public ZenlavioLocalContact(String udn, String name, int rank) {
        init(udn, name, rank);
    }

    /**
     * Stores every value as given without deriving sort keys, so rows read back by create keep
     * their stored sortLetters and sortString.
     */
    public ZenlavioLocalContact(String udn, String name, String sortLetters, String sortString, int rank, int ueType, int sortIndex, int presence, int extra) {
        this.udn = udn;
        this.name = name;
        this.sortLetters = sortLetters;
        this.sortString = sortString;
        this.rank = rank;
        this.ueType = ueType;
        this.sortIndex = sortIndex;
        this.presence = presence;
        this.extra = extra;
    }

    /**
     * udn is assigned before setName because an empty name is replaced by a default built from
     * udn.
     */
    private void init(String udn, String name, int rank) {
        this.udn = udn;
        this.rank = rank;
        setName(name);
    }

    /**
     * sortLetters is recomputed on every call, but sortString only when the argument differs from
     * the current name. When both are null, isSame is true, so sortString keeps its old value even
     * though the name becomes the udn-based default.
     */
    public void setName(String name) {
        boolean isSame = TextUtils.equals(this.name, name);
        if (TextUtils.isEmpty(name)) {
            this.name = StringUtil2.getDefaultName(udn);
        } else {
            this.name = name;
        }
        genSortLetters();
        if (!isSame) {
            genSortString();
        }
    }

    /**
     * Uses only the first character. One at or below 0x100 gives its upper-case form if it is an
     * ASCII letter, otherwise "#"; a higher character gives the upper-cased first letter of its
     * pinyin, or "#" if conversion throws. Example: "poc300" gives "P", "3abc" gives "#". An empty
     * name leaves the old value.
     */
    private void genSortLetters() {
        if (!TextUtils.isEmpty(name)) {
            char c = name.charAt(0);
            if (c <= 0x100) {
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    sortLetters = String.valueOf(c).toUpperCase();
                } else {
                    sortLetters = "#";
                }
            } else {
                try {
                    sortLetters = String.valueOf(PinyinUtil.toPinyin(c).charAt(0)).toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                    sortLetters = "#";
                }
            }
        }
    }

    /**
     * Keeps characters at or below 0x100 as they are and replaces each higher one with its full
     * pinyin; a character whose conversion throws is dropped. Example: "poc300" stays "poc300".
     */
    private void genSortString() {
        sortString = "";
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c <= 0x100) {
                    sortString += c;
                } else {
                    try {
                        sortString += PinyinUtil.toPinyin(c);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Keys are the upper-case column names of ZENLAVIO_LOCAL_CONTACT. Missing integer columns
     * become 0.
     */
    public static ZenlavioLocalContact create(ContentValues values) {
        // Values go straight to the full constructor, so the stored sort keys are used as they are
        // rather than rebuilt from NAME.
        return new ZenlavioLocalContact(values.getAsString("UDN")
                , values.getAsString("NAME")
                , values.getAsString("SORT_LETTERS")
                , values.getAsString("SORT_STRING")
                , getInt(values.getAsInteger("RANK"))
                , getInt(values.getAsInteger("UE_TYPE"))
                , getInt(values.getAsInteger("SORT_INDEX"))
                , getInt(values.getAsInteger("PRESENCE"))
                , getInt(values.getAsInteger("EXTRA")));
    }

    /**
     * Maps a missing (null) column value to 0.
     */
    public static int getInt(Integer r) {
        return r != null ? r : 0;
    }

    /**
     * Reads rows from the first to the last and converts each through create. A null or empty
     * cursor gives an empty list, and any exception throws away the rows read so far and also
     * returns an empty list. The cursor is left open, so the caller must close it.
     */
    public static List<ZenlavioLocalContact> createList(Cursor cursor) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<ZenlavioLocalContact> list = new ArrayList<>(cursor.getCount());
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    list.add(create(values));
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        this.udn = udn;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return this.name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getUeType() {
        return ueType;
    }

    public void setUeType(int ueType) {
        this.ueType = ueType;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    // 最爱组标签后缀
    private static final String FAV = "@@Fav";
    // 最爱联系人列表
    public static List<ZenlavioLocalContact> FavoriteContactList = new ArrayList<>();
    // 号码到优先级的映射
    public static Map<String, Integer> newPriorityMap = new HashMap<>();


    /**
     * Favorites are stored as a pseudo-group whose gdn is the user's own number plus the FAV
     * suffix; parse compares against this to spot the favorites list.
     */
    public static String getFavoriteDBTag() {
        return UserData.getUdn() + FAV;
    }

    /**
     * 根据gdn从对应数据库中加载联系人列表
     */
    public static List<ZenlavioLocalContact> LoadContactListFromDB(String gdn) {
        // GdnUdn supplies the group's numbers as one string that is spliced into the IN clause. If
        // nothing is loaded, whether from no numbers, a failed query or no matching rows, the
        // group's member version is saved as -1. An empty gdn returns an empty list without
        // touching the version.
        if (!TextUtils.isEmpty(gdn)) {
            String udns = GdnUdn.getUdnsForGdn(gdn, false);
            List<ZenlavioLocalContact> list = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(udns)) {
                    String whereStr = "SELECT * FROM ZENLAVIO_LOCAL_CONTACT WHERE UDN IN (" + udns + ")";
                    Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(whereStr, null);
                    list = createList(cursor);
                    if (cursor != null)
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list.isEmpty()) {
                ContactHttpApi.saveGroupMemberVersion(gdn, -1);
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public static ZenlavioLocalContact LoadContactByUdn(String udn) {
        // greenDAO's load returns null when no row has this key; an empty udn returns null without
        // a query.
        if (!TextUtils.isEmpty(udn)) {
            return GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao().load(udn);
        } else {
            return null;
        }
    }

    /**
     * 根据姓名来查询
     */
    public static List<ZenlavioLocalContact> LoadContactContainName(String name) {
        // Matches names containing the argument anywhere; the text is not escaped, so % and _
        // typed by the user keep their LIKE meaning, unlike the escaped search in LoadMyContact.
        if (!TextUtils.isEmpty(name)) {
            ZenlavioLocalContactDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao();
            return dao.queryBuilder().where(ZenlavioLocalContactDao.Properties.Name.like("%" + name + "%")).list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据号码来查询
     */
    public static List<ZenlavioLocalContact> LoadContactContainUdn(String udn) {
        // Only all-digit input is searched. The pattern puts the input anywhere before
        // UserData.getMaskedUdn(), so a stored number must contain the input and end with that
        // value.
        if (!TextUtils.isEmpty(udn) && NaturalSortKey.isDigits(udn)) {
            ZenlavioLocalContactDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao();
            return dao.queryBuilder().where(ZenlavioLocalContactDao.Properties.Udn.like("%" + udn + "%" + UserData.getMaskedUdn())).list();
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * 按姓名或号码搜索联系人
     *
     * @param filter 搜索字符串
     * @return 搜索结果列表
     */
    public static List<ZenlavioLocalContact> LoadContactContain(String filter) {
        // Name matches come first and number matches are appended, so a contact matching both ways
        // appears twice.
        if (!TextUtils.isEmpty(filter)) {
            List<ZenlavioLocalContact> list = LoadContactContainName(filter);
            list.addAll(LoadContactContainUdn(filter));
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 按过滤条件分页加载联系人
     */
    public static List<ZenlavioLocalContact> LoadMyContact(String filter, int offset, int size) {
        // Any contact strategy other than 1 is handled by ZenlavioLocalContact_All. Under strategy
        // 1 the result is limited to the user's own groups, so with no groups the result is empty.
        if (PnasContactUtil.getInstance().getContactStrategy() != 1) {
            return ZenlavioLocalContact_All.LoadContactListFromDB(filter, offset, size);
        }

        if (ZenlavioGroupContact.myGroupList.isEmpty())
            return new ArrayList<>();

        List<String> args = new ArrayList<>();
        String sql = "select * from ZENLAVIO_LOCAL_CONTACT where UDN != ?";
        // The user's own number is always the first bound argument, which leaves the user out of
        // the results.
        args.add(String.valueOf(UserData.getUdn()));

        if (!TextUtils.isEmpty(filter)) {
            // An all-digit filter matches number or name substrings without escaping; any other
            // text is escaped by CommonUtil.escapeSqlLike and bound with a backslash escape clause
            // so its wildcard characters match literally.
            if (TextUtils.isDigitsOnly(filter)) {
                sql += " and (UDN like ? or NAME like ?)";
                args.add("%" + filter + "%");
                args.add("%" + filter + "%");
            } else {
                sql += " and (NAME like ? escape  '\\') ";
                args.add("%" + CommonUtil.escapeSqlLike(filter) + "%");
            }
        }

        // myGdns emits one placeholder per group, and the group numbers are added after the filter
        // arguments, matching the placeholder order. Grouping by UDN collapses a contact that
        // belongs to several groups into one row.
        sql += " and GDN in (" + myGdns() + ") group by UDN ";
        for (int i = 0; i < ZenlavioGroupContact.myGroupList.size(); i++) {
            args.add(String.valueOf(ZenlavioGroupContact.myGroupList.get(i).getGroupGdn()));
        }

        // Paging applies only when size is positive, and OFFSET is added only after LIMIT.
        // Example: size 50, offset 100 gives "order by _id limit 50 offset 100", which is rows 101
        // to 150.
        if (size > 0) {
            sql += "order by _id" +
                    " limit " + size;
            if (offset > 0) {
                sql += " offset " + offset;
            }
        }
        // The cursor is closed here because createList leaves it open.
        Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(sql, args.toArray(new String[0]));
        List<ZenlavioLocalContact> list = createList(cursor);
        cursor.close();
        return list;
    }

    /**
     * Builds one "?" for the first group and ",?" for each further one. Example: three groups give
     * "?,?,?". An empty list gives "".
     */
    private static String myGdns() {

        if (ZenlavioGroupContact.myGroupList.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();

        builder.append("?");

        for (int i = 1; i < ZenlavioGroupContact.myGroupList.size(); i++) {
            builder.append(",?");
        }
        return builder.toString();
    }

    /**
     * 返回与数据库中同号码联系人相比姓名、优先级或类型有变化的联系人
     */
    private static List<ZenlavioLocalContact> getDifferentList(String gdn, List<ZenlavioLocalContact> list) {
        // Returns the input unchanged when it is null or empty or gdn is empty. Returns the stored
        // list when the database has none for the group; loading it also saves the group version
        // as -1. Otherwise keeps only contacts whose udn is already stored and whose name, rank or
        // ueType differ, so new numbers are left out.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(gdn))
            return list;
        List<ZenlavioLocalContact> oldList = LoadContactListFromDB(gdn);
        if (oldList == null || oldList.isEmpty())
            return oldList;
        List<ZenlavioLocalContact> differentList = new ArrayList<>();
        for (ZenlavioLocalContact contact : list) {
            boolean isDifferent = false;
            for (ZenlavioLocalContact old : oldList) {
                if (contact.getUdn().equals(old.getUdn())) {
                    isDifferent = !contact.getName().equals(old.getName())
                            || contact.getRank() != old.getRank()
                            || contact.getUeType() != old.getUeType();
                    break;
                }
            }
            if (isDifferent) {
                differentList.add(contact);
            }
        }
        return differentList;
    }

    /**
     * Shared lock that lets only one thread at a time save a group's mapping and rows in
     * updateContactListToDB.
     */
    private static final Object updateContactListToDBTag = new Object();

    /**
     * 解析联系人列表或成员列表并写入数据库
     */
    public static void parse(String gdn, String json) {
        // Handles two shapes. A contactlist is parsed without a realm; if gdn is the favorites tag
        // it is sorted by ContactComparator, sortIndex is set to 0..n-1 and it becomes
        // FavoriteContactList, and then it is written. A memberlist is parsed realm by realm;
        // change true saves mapping and rows, while false marks the group offline and upserts only
        // the rows. Any exception is logged and ends parsing.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("contactlist")) {
                List<ZenlavioLocalContact> list = parseList(jsonObject.getJSONObject("contactlist").optJSONArray("contact"), "");
                if (gdn.equals(getFavoriteDBTag())) {
                    Collections.sort(list, new ContactComparator());
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSortIndex(i);
                    }
                    FavoriteContactList = list;
                }
                updateContactListToDB(gdn, list);
            } else if (jsonObject.has("memberlist")) {
                JSONObject content = jsonObject.getJSONObject("memberlist");
                // The result is discarded, but a version that is not an integer throws here,
                // before anything is written.
                Integer.parseInt(content.getString("version"));
                boolean change = Boolean.parseBoolean(content.getString("change"));
                JSONArray realmlistArr = content.getJSONArray("realmlist");
                List<ZenlavioLocalContact> list = new ArrayList<>(realmlistArr.length());
                for (int i = 0; i < realmlistArr.length(); i++) {
                    // Each realm's members get "@" plus the realm name passed to
                    // StringUtil2.withRealm, so numbers from different realms stay distinct.
                    String realm = "@" + realmlistArr.getJSONObject(i).getString("realm");
                    list.addAll(parseList(realmlistArr.getJSONObject(i).optJSONArray("member"), realm));
                }
                if (change) {
                    CacheFileManager.onParseStart();
                    updateContactListToDB(gdn, list);
                } else {
                    // Marks the group offline before the parsed rows are upserted; the mapping
                    // from GdnUdn is not saved again in this branch.
                    ZenlavioLocalContact_All.setPresOffline(gdn);
                    GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao().insertOrReplaceInTx(list);
                }
                // Both memberlist branches pass the parsed members to PresenceChecker, changed or
                // not.
                PresenceChecker.checkGroupMembers(gdn, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, "parse " + e.toString());
        }
    }

    public static void updateContactListToDB(String gdn, List<ZenlavioLocalContact> list) {
        // An empty gdn writes nothing. Under the lock, the group-to-number mapping is saved before
        // the rows, and insertOrReplaceInTx upserts all rows in one transaction, replacing stored
        // rows with the same key.
        if (!TextUtils.isEmpty(gdn)) {
            synchronized (updateContactListToDBTag) {
                GdnUdn.saveGdnUdn2(list, gdn);
                GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao().insertOrReplaceInTx(list);
            }
        }
    }

    private static void putToPriorityMap(String udn, JSONObject entry) {
        // Records a priority only when the entry has userpriority. A non-numeric value is logged
        // and leaves the map unchanged, while a null udn or entry is logged. A later entry for the
        // same number overwrites the earlier one.
        if (!TextUtils.isEmpty(udn) && entry != null && entry.has("userpriority")) {
            try {
                newPriorityMap.put(udn, Integer.parseInt(entry.getString("userpriority")));
            } catch (Exception e) {
                LogUtil2.error(THIS_FILE, "putToPriorityMap " + udn + " " + e.toString());
            }
        } else if (TextUtils.isEmpty(udn) || entry == null) {
            LogUtil2.error(THIS_FILE, "putToPriorityMap " + LogUtil2.joinValues(udn, entry));
        }
    }

    public static int getPriorityUdn(String udn) {
        // Looks first in newPriorityMap, then in the stored row's rank, and returns 0 when neither
        // exists. Example: a number parsed with userpriority "5" gives 5 even if its stored rank
        // differs.
        if (newPriorityMap.containsKey(udn)) {
            return newPriorityMap.get(udn);
        } else {
            ZenlavioLocalContact tmp = LoadContactByUdn(udn);
            if (tmp != null) {
                return tmp.getRank();
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds a memberlist JSON string of num synthetic members numbered from start. Example: start
     * 100, num 2 gives UDN "100" named "name100" and UDN "101" named "name101", each online with
     * usertype 0.
     */
    public static String genContactString(int start, int num) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"memberlist\":{\"num\":\"").append(num).append("\",\"member\":[");
        for (int i = 0; i < num; i++) {
            builder.append("{\"UDN\":\"").append(start + i).append("\",\"username\":\"")
                    .append("name").append(start + i)
                    .append("\",\"usertype\":\"0\",\"UEPres\":\"1\",\"UEExtStatus\": \"XXXX\"},");
        }
        builder.append("]}}");
        return builder.toString();
    }

    /**
     * A null array gives an empty list. Entries that are not objects or that parseContact rejects
     * are skipped, and the rest keep their order.
     */
    private static List<ZenlavioLocalContact> parseList(JSONArray jArr, String realm) {
        List<ZenlavioLocalContact> list = new ArrayList<>();
        if (jArr != null) {
            for (int i = 0; i < jArr.length(); i++) {
                try {
                    ZenlavioLocalContact contact = parseContact(jArr.getJSONObject(i), realm);
                    if (contact != null) {
                        list.add(contact);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }

    private static ZenlavioLocalContact parseContact(JSONObject entry, String realm) {
        try {
            // An entry without a UDN key is rejected. If the realm-suffixed UDN is empty, UserID
            // is tried; a missing UserID throws and the outer catch returns null.
            if (entry == null || !entry.has("UDN")) {
                return null;
            }
            String udn = StringUtil2.withRealm(entry.getString("UDN"), realm);
            if (TextUtils.isEmpty(udn)) {
                udn = StringUtil2.withRealm(entry.getString("UserID"), realm);
            }
            if (TextUtils.isEmpty(udn)) {
                return null;
            }

            ZenlavioLocalContact contact = new ZenlavioLocalContact();
            contact.setUdn(udn);
            try {
                contact.setName(entry.getString("username"));
            } catch (Exception ignored) {
            }
            // When username is missing, getString throws before setName runs and the name stays
            // null, so the udn-based default is filled in here.
            if (TextUtils.isEmpty(contact.getName())) {
                contact.setName(StringUtil2.getDefaultName(contact.getUdn()));
            }
            try {
                contact.setUeType(Integer.parseInt(entry.getString("usertype")));
            } catch (Exception ignored) {
            }
            // Runs after usertype, so when both keys parse, type wins; the contactlist sample uses
            // type, and genContactString emits usertype.
            try {
                contact.setUeType(Integer.parseInt(entry.getString("type")));
            } catch (Exception ignored) {
            }
            try {
                contact.setRank(Integer.parseInt(entry.getString("userpriority")));
            } catch (Exception ignored) {
            }
            // putToPriorityMap shares this try with presence, so a non-numeric UEPres also skips
            // recording the priority.
            try {
                if (entry.has(("UEPres"))) {
                    int presence = Integer.parseInt(entry.getString("UEPres"));
                    contact.setPresence(presence);
                }
                putToPriorityMap(udn, entry);
            } catch (Exception ignored) {
            }
            return contact;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Refreshes favorites presence: every favorite is first marked offline, then the numbers whose
     * UEPres is 1 are marked online. An entry with a UDN but a missing or non-numeric UEPres
     * throws, which skips setPresOnline, so favorites stay offline. Numbers are used without a
     * realm suffix.
     */
    public static void parseContactPresence(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("contactlist")) {
                JSONArray jArr = jsonObject.getJSONObject("contactlist").optJSONArray("contact");
                if (jArr != null) {
                    ZenlavioLocalContact_All.setPresOffline(getFavoriteDBTag());
                    List<String> online = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject entry = jArr.getJSONObject(i);
                        if (entry.has("UDN")) {
                            String udn = entry.getString("UDN");
                            int presence = Integer.parseInt(entry.getString("UEPres"));
                            putToPriorityMap(udn, entry);
                            if (presence == 1) {
                                online.add(udn);
                            }
                        }
                    }
                    ZenlavioLocalContact_All.setPresOnline(online);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, "parseContactPresence " + e.toString());
        }
    }

    public static void remove(List<ZenlavioLocalContact> list, String udn) {

        // Removes only the first entry with a matching udn. An empty list or number does nothing.
        if (Method.isEmpty(list) || TextUtils.isEmpty(udn))
            return;

        for (int i = 0; i < list.size(); i++) {
            if (udn.equals(list.get(i).udn)) {
                list.remove(i);
                break;
            }
        }
    }

    public static ZenlavioLocalContact getContact(List<ZenlavioLocalContact> list, String udn) {

        // Linear search that returns the first entry with a matching udn, or null when nothing
        // matches or either argument is empty.
        if (Method.isEmpty(list) || TextUtils.isEmpty(udn))
            return null;

        for (int i = 0; i < list.size(); i++) {
            if (udn.equals(list.get(i).udn)) {
                return list.get(i);
            }
        }
        return null;
    }

    public static boolean isIn(List<ZenlavioLocalContact> list, String udn) {
        return getContact(list, udn) != null;
    }

    /**
     * Compares udn only, with no regard to name, rank or presence.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ZenlavioLocalContact)) {
            return false;
        }
        return this.udn.equals(((ZenlavioLocalContact) o).udn);
    }

    // 按姓名或号码包含关系过滤，忽略大小写
    public static List<ZenlavioLocalContact> filterData(String filterStr, List<ZenlavioLocalContact> filterDateList) {
        // Keeps contacts whose lower-cased name or udn contains the lower-cased filter. The same
        // list instance comes back when the filter or list is empty, or when any exception occurs,
        // such as a contact with a null name failing requireNonNull. Example: "POC30" matches
        // "poc301" and number "65020301".
        if (filterStr == null || filterStr.isEmpty() || filterDateList == null || filterDateList.isEmpty())
            return filterDateList;
        try {
            filterStr = filterStr.toLowerCase();
            List<ZenlavioLocalContact> filteredContactInGropList = new ArrayList<>();
            for (int i1 = 0; i1 < filterDateList.size(); i1++) {
                ZenlavioLocalContact contact = filterDateList.get(i1);
                String source = contact.getName();
                Objects.requireNonNull(source);
                String name = source.toLowerCase();
                String name2 = contact.getName().toLowerCase();
                String udn = contact.getUdn().toLowerCase();
                if (name.contains(filterStr) || udn.contains(filterStr)
                        || name2.contains(filterStr)) {
                    filteredContactInGropList.add(contact);
                }
            }
            return filteredContactInGropList;
        } catch (Exception e) {
            e.printStackTrace();
            return filterDateList;
        }
    }

    public static void printContactList(List<ZenlavioLocalContact> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            // Produces text such as "AllMember{2--65020300:poc300,0,65020301:poc301,0,}".
            StringBuilder contactString = new StringBuilder("AllMember{");
            contactString.append(list.size()).append("--");
            for (ZenlavioLocalContact contact : list) {
                contactString.append(contact.getUdn()).append(":").append(contact.getName()).append(",").append(contact.getRank()).append(",");
            }
            contactString.append("}");
            String MMI_LOG = contactString.toString();
            int logMax = 1000;
            // Logs the text in 1000-character pieces. Example: 2500 characters are logged as
            // 0-999, 1000-1999 and 2000-2499.
            for (int i = 0; i < MMI_LOG.length(); i += logMax) {
                // The last piece, shorter than or equal to the limit, is taken to the end of the
                // string and the loop ends.
                if (i + logMax >= MMI_LOG.length()) {
                    LogUtil2.debug("PS_HTTP", MMI_LOG.substring(i));
                    break;
                }
                LogUtil2.debug("PS_HTTP", MMI_LOG.substring(i, logMax + i));
            }
        } catch (Exception e) {
            LogUtil2.error("PS_HTTP", "printContactList " + e.toString());
        }
    }

    /**
     * Every instance returns the same hash, which agrees with equals comparing udn: equal contacts
     * always hash alike.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString = sortString;
    }

    public int getPresence() {
        return presence;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
