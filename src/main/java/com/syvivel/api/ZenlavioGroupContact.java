/*
 * Models one talk group and keeps the current account's groups in two shared static lists:
 * myGroupList, and myGroupList_NoBG, which holds the same objects minus background groups. parse
 * reads a server JSON "grouplist.realmlist" payload and builds groups whose GDN carries an
 * "@realm" suffix. It merges them into myGroupList by GDN, sorts, renumbers sortIndex, rebuilds
 * the filtered list and rewrites the account's greenDAO rows. LoadMyGroupListFromDB goes the other
 * way: it reads the rows for UserData.getUdn(), sorts, rebuilds the filtered list and drops
 * invalid groups from memory and the database. Whenever myGroupList changes,
 * createMyGroupList_NoBG must run again or the filtered list goes stale.
 */
package com.syvivel.api;

import app.contact.udn.GroupVersionCache;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.PinyinUtil;
import app.util2.StringUtil2;
import app.contact.sort.GroupContactComparator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZenlavioGroupContact extends ZenlavioContact implements Parcelable {
    private static final String THIS_FILE = "ZenlavioGroupContact";
    /**
     * createMyGroupList_NoBG drops groups whose attribute equals GROUP_ATTRIBUTE_Background (1); a
     * new instance defaults to Response (2).
     */
    public static class GroupAttribute {
        public final static int GROUP_ATTRIBUTE_Background = 1;// 后台不响应
        public final static int GROUP_ATTRIBUTE_Response = 2;// 后台响应
        public final static int GROUP_ATTRIBUTE_Participate = 3;// 后台媒体参与

        private GroupAttribute() {
        }
    }

    public static class GroupType {
        public final static int GROUP_Type_Normal = 0;// 普通组
        public final static int GROUP_Type_Roam = 1;// 穿越
        public final static int GROUP_Type_Mix = 2;// 混合
        public final static int GROUP_Type_CrossSys = 3;// 跨系统组呼
        private GroupType() {
        }
    }

    public static class GroupEncrypt {
        public final static int GROUP_ENCRYPT_UNLIMITED = 0; //不限制加密
        public final static int GROUP_ENCRYPTED = 1; //加密组呼
        public final static int GROUP_NON_ENCRYPT = 2; //非加密组呼
        private GroupEncrypt() {
        }
    }

    /**
     * Kept as strings; IsDynamicGroup compares against the literal "1" rather than GROUP_DYNAMIC.
     */
    public static class GroupProperty {
        public final static String GROUP_DYNAMIC = "1";//动态组
        public final static String GROUP_STATIC = "0";//静态组
        private GroupProperty() {}
    }

    public final static String FIELD_GROUP_NAME = "group_name";
    public final static String FIELD_GROUP_GDN = "group_gdn";

    public final static String FIELD_GROUP_TYPE = "group_type";
    public final static String FIELD_GROUP_CREATOR = "group_creator";

    public final static String FIELD_REGROUP_TYPE = "re_group_type";
    public final static String FIELD_REGROUP_GDN = "re_group_gdn";

    /**
     * Stays null for groups built by parse or the short constructors; only the full constructor
     * and setId assign it.
     */
    private Long id = null;
    /**
     * After parse this is the server GDN plus "@" plus the realm, e.g. "1000@realm1"; equals,
     * hashCode and every merge or delete match on it.
     */
    private String groupGdn = ""; // 组ID
    public String groupName = ""; // 组名称
    private int groupAttribute = GroupAttribute.GROUP_ATTRIBUTE_Response; // 组Attribute类型（后台媒体参与/后台响应/后台不响应）
    /**
     * Stays -1 until parse sorts myGroupList and writes each group's position into it.
     */
    public int sortIndex = -1;
	public long lastUseTime;
    private int grpEncrypt = GroupEncrypt.GROUP_ENCRYPT_UNLIMITED;
    private int privilege = 0; //对组的操作权限
    /**
     * updateMyGroupListToDB stamps it with UserData.getUdn(), and the load and delete queries
     * filter rows by it.
     */
    private String accountUdn;//所属账户
	private String isDynamicGroup;// 组的Property类型（动态组、静态组）
    private int groupType; // 组Type类型（普通组/穿越组/混合组/跨系统组呼）
    private String creator;
    /**
     * Only genSortLetter (via setGroupName), setSortLetters and the full constructor set it; the
     * other constructors assign groupName directly and leave it null.
     */
    private String sortLetters;// 显示数据拼音的首字母

    /**
     * Replaced wholesale by LoadMyGroupListFromDB and onLogout, and mutated in place by
     * mergeGroupList and delGroups; only parse takes the parseTag lock.
     */
    public static List<ZenlavioGroupContact> myGroupList = new ArrayList<>();
    /**
     * Holds the same objects as myGroupList, not copies, so field updates made by mergeGroupList
     * show in both lists.
     */
    public static List<ZenlavioGroupContact> myGroupList_NoBG = new ArrayList<>();

    /**
     * Serialises parse calls against each other only; no other static method here synchronises on
     * it.
     */
    private static final Object parseTag = new Object();

    public ZenlavioGroupContact() {}

	/**
	 * groupName is assigned directly, so sortLetters is not generated here.
	 */
	public ZenlavioGroupContact(String gdn, String groupName,
			int groupsAttribute, int groupType, String dynamic, String creater) {
		this.groupGdn = gdn;
		this.groupName = groupName;
		this.groupAttribute = groupsAttribute;
		this.groupType = groupType;
		this.isDynamicGroup = dynamic;
        this.creator = creater;

	}

    public ZenlavioGroupContact(String gdn, String gName, int groupType) {
        groupGdn = gdn;
        groupName = gName;
        this.groupType = groupType;

    }
    public ZenlavioGroupContact(String gdn, String gName, int groupType, String isDynamicGroup, String creator){
        groupGdn = gdn;
        groupName = gName;
        this.groupType = groupType;
        this.isDynamicGroup= isDynamicGroup;
        this.creator = creator;
    }

    public String getGroupGdn() {
        return groupGdn;
    }

    public void setGroupGdn(String gdn) {
        this.groupGdn = gdn;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupname) {
        this.groupName = groupname;
        genSortLetter();
    }

    /**
     * Derives the index letter from the first character. ASCII letters are uppercased ("alpha"
     * gives "A"); other characters up to 256 give "#" ("1000" gives "#"). Higher characters take
     * the uppercased first letter of PinyinUtil's result, or "#" if that throws. An empty or null
     * name leaves sortLetters unchanged.
     */
    private void genSortLetter() {
        if (!TextUtils.isEmpty(groupName)) {
            char from = groupName.charAt(0);
            if (from <= 256) { // 非中文
                if (from >= 'a' && from <= 'z' || from >= 'A' && from <= 'Z') {
                    sortLetters = String.valueOf(from).toUpperCase();
                } else {
                    sortLetters = "#";
                }
            } else {
                try {
                    sortLetters = String.valueOf(PinyinUtil.toPinyin(from).charAt(0)).toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                    sortLetters = "#";
                }
            }
        }
    }

    public int getGroupAttribute() {
        return groupAttribute;
    }

    public void setGroupAttribute(int groupAttribute) {
        this.groupAttribute = groupAttribute;
    }

    // 是否是动态组
    public String getIsDynamicGroup() {
        return isDynamicGroup;
    }

    /**
     * Only the exact string "1" counts; null, "0" or anything else gives false.
     */
    public boolean IsDynamicGroup() {
        return ("1".equals(this.isDynamicGroup) ? true : false);
    }

    public void setIsDynamicGroup(String dynamic) {
		this.isDynamicGroup= dynamic;
    }

    public void setCreator(String creater) {
        this.creator = creater;
    }

    public String getCreator() {
        return creator;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long l) {
        this.lastUseTime = l;
    }

    public String getAccountUdn() {
        return accountUdn;
    }

    public void setAccountUdn(String accountUdn) {
        this.accountUdn = accountUdn;
    }

    /**
     * Queries the database on every call, keyed by this group's GDN.
     */
    public List<ZenlavioLocalContact> getMemberList() {
        return ZenlavioLocalContact.LoadContactListFromDB(groupGdn);
    }

    /**
     * If the query throws, the previous myGroupList stays in place and is still sorted, filtered
     * and checked.
     */
    public static void LoadMyGroupListFromDB() {
        try {
            ZenlavioGroupContactDao myZenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
            myGroupList = myZenlavioGroupContactDao.queryBuilder().where(ZenlavioGroupContactDao.Properties.AccountUdn.eq(UserData.getUdn())).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(myGroupList, new GroupContactComparator());
        createMyGroupList_NoBG();
        checkGroupList();
        LogUtil2.error(THIS_FILE, "LoadMyGroupListFromDB " + UserData.getUdn() + "," + myGroupList.toString());
    }

    /**
     * Removes every row of the current account, whatever the in-memory lists hold.
     */
    public static void DeleteMyGroupListFromDB() {
        try {
            ZenlavioGroupContactDao myZenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
            myZenlavioGroupContactDao.deleteInTx(myZenlavioGroupContactDao.queryBuilder().where(ZenlavioGroupContactDao.Properties.AccountUdn.eq(UserData.getUdn())).list());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one placeholder per GDN, with the account first: ["1@a","2@a"] gives "IN (?,?)" and
     * bindArgs [udn,"1@a","2@a"]. delGroups only calls it with a non-empty list.
     */
    private static void DeleteMyGroupListFromDB(List<String> delGdnList) {
        try {
            StringBuilder stringBuilder = new StringBuilder("(");
            // 账户和组号作为绑定参数传入
            Object[] bindArgs = new Object[delGdnList.size() + 1];
            bindArgs[0] = UserData.getUdn();
            for (int i = 0; i < delGdnList.size();i++){
                stringBuilder.append("?");
                bindArgs[i + 1] = delGdnList.get(i);
                if (i < delGdnList.size() - 1){
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append(")");
            String del = "DELETE FROM ZENLAVIO_GROUP_CONTACT WHERE " + ZenlavioGroupContactDao.Properties.AccountUdn.columnName + "=?"
                    + " AND " + ZenlavioGroupContactDao.Properties.GroupGdn.columnName  + " IN " + stringBuilder.toString();
            GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().execSQL(del, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs as delete-all then insert-all, in two separate transactions. If myGroupList is empty or
     * the udn is empty, the account's rows are deleted and nothing is inserted.
     */
    public static void updateMyGroupListToDB() {
        try {
            DeleteMyGroupListFromDB();
            String udn = UserData.getUdn();
            // Each group is stamped with the current account before the insert, so a later
            // LoadMyGroupListFromDB query finds it.
            if (myGroupList != null && !myGroupList.isEmpty() && !TextUtils.isEmpty(udn)) {
                for (int i = 0; i < myGroupList.size(); i++) {
                    myGroupList.get(i).setAccountUdn(udn);
                }
                ZenlavioGroupContactDao myZenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
                myZenlavioGroupContactDao.insertInTx(myGroupList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, "updateMyGroupListToDB " + e.toString());
        }
    }

    // 检测无效组，删除
    public static void checkGroupList() {
        // Collects groups with an empty name, or a GDN whose number part (per
        // StringUtil2.getNumberPart) is empty.
        List<ZenlavioGroupContact> groupContactList = new ArrayList<>();
        for (ZenlavioGroupContact groupContact : myGroupList) {
            //自行校验
            if (TextUtils.isEmpty(groupContact.getGroupName()) || TextUtils.isEmpty(StringUtil2.getNumberPart(groupContact.getGroupGdn()))){
                LogUtil2.error(THIS_FILE, "checkGroupList " + groupContact.toString());
                groupContactList.add(groupContact);
            }
        }
        if (!groupContactList.isEmpty()) {
            // Resets the stored group data version to 0 whenever at least one group is removed.
            UserData.putInt("Key_GroupDataVersion", 0);
            List<String> gdnList = new ArrayList<>(groupContactList.size());
            for (ZenlavioGroupContact groupContact : groupContactList) {
                gdnList.add(groupContact.getGroupGdn());
            }
            LogUtil2.error(THIS_FILE, "checkGroupList del " + gdnList.toString());
            // Removes the groups from both lists and the database, then drops their cached
            // versions.
            delGroups(gdnList);
            GroupVersionCache.removeGroupVersions(gdnList);
        }
    }

    public static void delGroups(List<String> delGdnList) {
        if (!delGdnList.isEmpty()) {
            List<ZenlavioGroupContact> delGroupList = new ArrayList<>();
            for (ZenlavioGroupContact groupContact : myGroupList) {
                if (delGdnList.contains(groupContact.groupGdn)) {
                    delGroupList.add(groupContact);
                }
            }
            // removeAll uses equals, which compares only groupGdn, so any entry sharing a removed
            // GDN goes too.
            myGroupList.removeAll(delGroupList);
            myGroupList_NoBG.removeAll(delGroupList);
            DeleteMyGroupListFromDB(delGdnList);
        }
    }

    public static List<ZenlavioGroupContact> getMyGroupList_NoBG() {
        return myGroupList_NoBG;
    }

    /**
     * Assigns a fresh list instance, so a caller still holding the list from an earlier
     * getMyGroupList_NoBG keeps the old contents.
     */
    public static void createMyGroupList_NoBG() {
        myGroupList_NoBG = new ArrayList<>();
        if (!Method.isEmpty(myGroupList)) {
            for (int i = 0; i < myGroupList.size(); i++) {
                //过滤后台组
                if (myGroupList.get(i).getGroupAttribute() != GroupAttribute.GROUP_ATTRIBUTE_Background) {
                    myGroupList_NoBG.add(myGroupList.get(i));
                }
            }
        }
    }

    /**
     * Only myGroupList is reset; myGroupList_NoBG keeps the previous account's groups until
     * createMyGroupList_NoBG runs again.
     */
    public static void onLogout(){
        myGroupList = new ArrayList<>();
    }

	/**
	 * Builds the flat adhoc shape, with "group" directly under "grouplist" and no "realmlist"
	 * array, which is the key parse reads.
	 */
	public static String genContactString(int num) {
		StringBuilder stringBuilder = new StringBuilder()
				.append("{")
				.append("\"grouplist\":")
				.append("{")
				.append("\"version\":\"1\",")
				.append("\"change\":\"true\",")
				.append("\"num\":\"") // 数组长度
				.append(num)
				.append("\",")
				.append("\"group\":")
				.append("[");

		// Each entry uses 80009000 + i as both GDN and name, e.g. num=2 gives 80009000 and
		// 80009001, with type 0 and attribute 3. Every entry, the last included, is followed by a
		// comma.
		for (int i = 0; i < num; i++) {
			stringBuilder.append("{\"GDN\":\"")
					.append(80009000 + i)
					.append("\",\"GName\":\"")
					.append(80009000 + i)
					.append("\",\"GType\":\"0")
					.append("\",\"GAttribute\":\"3")
					.append("\"},");
		}

		stringBuilder.append("]")
				.append("}")
				.append("}");

		return stringBuilder.toString();
	}

	/*
	 * adhoc GetAssignedGrpResultList:

		{ "grouplist":
			{ "version": "1", "change": "true", "num": "1917", "group":
				[{ "GDN": "10001", "GName": "10001", "GType": "0", "GAttribute": "3"},

				{ "GDN": "10002", "GName": "10002", "GType": "0", "GAttribute": "3"},

				{ "GDN": "10004", "GName": "10004", "GType": "0", "GAttribute": "3"}, ] }, }

		网管:
		{ "grouplist":
			{ "version": "1", "num": "2", "change": "true", "realmlist":
				[
				{ "realm": "realm1", "group":
				[{ "GDN": "1000", "GName": "1000", "GType": "0", "GAttribute": "3", "GProperty": "0", "Creator": "admin", },
				{ "GDN": "1001", "GName": "1001", "GType": "0", "GAttribute": "3", "GProperty": "0", "Creator": "admin", }, ] },

				{ "realm": "test", "group":
				[{ "GDN": "1000", "GName": "1000", "GType": "0", "GAttribute": "3", "GProperty": "0", "Creator": "admin", },
				{ "GDN": "1003", "GName": "1003", "GType": "0", "GAttribute": "3", "GProperty": "0", "Creator": "admin", }, ] }, ], }, }
	 *
	 * */
	public static void parse(String jsonString) {
        synchronized (parseTag) {
            try {
                // If "grouplist" or "realmlist" is missing, this throws, and the catch below logs
                // it and changes nothing.
                JSONArray realmlistArr = new JSONObject(jsonString).getJSONObject("grouplist").getJSONArray("realmlist");
                List<ZenlavioGroupContact> groupList_change = new ArrayList<>();
                String domain; // realm名
                for (int i = 0; i < realmlistArr.length(); i++) { // 域循环
                    // The realm suffix keeps equal numbers in different realms apart: "1000" in
                    // realm1 and in test become "1000@realm1" and "1000@test".
                    domain = "@" + realmlistArr.getJSONObject(i).getString("realm");
                    // optJSONArray yields null for a realm without "group", and parseGroupList
                    // then returns an empty list.
                    groupList_change.addAll(parseGroupList(realmlistArr.getJSONObject(i).optJSONArray("group"), domain));
                }

                // The list is never null here. If it is empty, memory and the database stay as
                // they were.
                if (groupList_change != null && !groupList_change.isEmpty()) {
                    // Merging only updates or adds groups; ones absent from the payload stay in
                    // myGroupList.
                    mergeGroupList(groupList_change);
                    Collections.sort(myGroupList, new GroupContactComparator());
                    // Positions are renumbered after sorting, so sortIndex reflects the
                    // comparator's order across old and new groups.
                    for (int i = 0; i < myGroupList.size(); i++) {
                        myGroupList.get(i).sortIndex = i;
                    }
                    createMyGroupList_NoBG();
                    // Persisted last, after sortIndex and the filtered list are up to date.
                    updateMyGroupListToDB();
                } else {
                    LogUtil2.error(THIS_FILE, "parse no group change, error!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(THIS_FILE, "parse " + e.toString());
            }
        }
	}

	/**
	 * For each parsed group, every existing group with the same GDN gets its name, encryption,
	 * attribute, type, dynamic flag and creator overwritten. setGroupName also regenerates
	 * sortLetters. privilege, sortIndex, lastUseTime and id are kept. An unmatched group is
	 * appended as-is, so a GDN repeated in the payload is appended once and then updated by its
	 * later copies.
	 */
	private static void mergeGroupList(List<ZenlavioGroupContact> groupList_change) {
		boolean isFound;
		for (ZenlavioGroupContact group_change : groupList_change) {
			isFound = false;
			for (ZenlavioGroupContact group : myGroupList) {
				if (group.getGroupGdn().equals(group_change.getGroupGdn())) {
					isFound = true;
					group.setGroupName(group_change.getGroupName());
					group.setGrpEncrypt(group_change.getGrpEncrypt());
					group.setGroupAttribute(group_change.getGroupAttribute());
					group.setGroupType(group_change.getGroupType());
					group.setIsDynamicGroup(group_change.getIsDynamicGroup());
					group.setCreator(group_change.getCreator());
				}
			}
			if (!isFound) {
				myGroupList.add(group_change);
			}
		}
	}

	/**
	 * A failing entry is skipped silently. An entry whose GDN value is empty yields exactly the
	 * domain string and is dropped.
	 */
	private static List<ZenlavioGroupContact> parseGroupList(JSONArray jsonArray, String domain) {
		List<ZenlavioGroupContact> groupInfoList = new ArrayList<>();
		if (jsonArray != null) {
            ZenlavioGroupContact groupContact;
            for(int i = 0; i < jsonArray.length(); i++) {
                try {
                    groupContact = parseGroup(jsonArray.getJSONObject(i), domain);
                    if(groupContact != null && !groupContact.getGroupGdn().equals(domain)) {
                        groupInfoList.add(groupContact);
                    }
                } catch (Exception e) {}
            }
        }
		return groupInfoList;
	}

	/**
	 * GDN is required: without it the method returns null. GrpProper is applied first, then the
	 * separate keys GType, GAttribute, GProperty, Creator, GPrivilege and GrpEncrypt. A later key
	 * overrides the value GrpProper gave, and each absent or bad key is ignored.
	 */
	private static ZenlavioGroupContact parseGroup(JSONObject jsonObject, String domain) {
        if (jsonObject != null){
            ZenlavioGroupContact zenlavioGroup;
            try {
                zenlavioGroup = new ZenlavioGroupContact();
                // Set before the name so the empty-name fallback can take the number from it.
                zenlavioGroup.setGroupGdn(jsonObject.getString("GDN") + domain); //主号域
                try {
                    zenlavioGroup.setGroupName(jsonObject.getString("GName"));
                } catch (Exception e) {}
                //组名为空，取号码填入
                if (TextUtils.isEmpty(zenlavioGroup.getGroupName())) {
                    zenlavioGroup.setGroupName(StringUtil2.getNumberPart(zenlavioGroup.getGroupGdn()));
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
            {
                try {
                    // Decoded by position: "0321" gives type 0, attribute 3, encryption 2 and
                    // dynamic flag "1". A shorter string such as "03" sets type and attribute,
                    // then throws, leaving encryption and the flag unchanged.
                    String propers = jsonObject.getString("GrpProper");
                    zenlavioGroup.setGroupType(Integer.parseInt(propers.substring(0, 1)));
                    zenlavioGroup.setGroupAttribute(Integer.parseInt(propers.substring(1, 2)));
                    zenlavioGroup.setGrpEncrypt(Integer.parseInt(propers.substring(2, 3)));
                    zenlavioGroup.setIsDynamicGroup(propers.substring(3));
                } catch (Exception e) {
                }
            }

            // Overrides the type digit taken from GrpProper when present.
            try {
                zenlavioGroup.setGroupType(Integer.parseInt(jsonObject.getString("GType")));
            } catch (Exception e) {}
            try {
                zenlavioGroup.setGroupAttribute(Integer.parseInt(jsonObject.getString("GAttribute")));
            } catch (Exception e) {}
            try {
                zenlavioGroup.setIsDynamicGroup(jsonObject.getString("GProperty"));
            } catch (Exception e) {}
            try {
                zenlavioGroup.setCreator(jsonObject.getString("Creator"));
            } catch (Exception e) {}


            try {
                // Converted with StringUtil2.toInt before storing.
                String GPrivilege = jsonObject.getString("GPrivilege");
                zenlavioGroup.setPrivilege(StringUtil2.toInt(GPrivilege));
            } catch (Exception e) {}
            try {
                // Overrides the encryption digit taken from GrpProper when present.
                zenlavioGroup.setGrpEncrypt(Integer.parseInt(jsonObject.getString("GrpEncrypt")));
            } catch (Exception e) {}
			return zenlavioGroup;
        }
        return null;
    }

    /**
     * Reads the same six fields in the order writeToParcel writes them; changing either method
     * alone corrupts every later field. The fields not carried keep their initializer defaults,
     * e.g. sortIndex -1 and grpEncrypt UNLIMITED.
     */
    private final void readFromParcel(Parcel in) {
        groupGdn = in.readString();
        groupName = in.readString();
        groupAttribute = in.readInt();
        groupType = in.readInt();
        isDynamicGroup = in.readString();
        creator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(groupGdn);
        out.writeString(groupName);
        out.writeInt(groupAttribute);
        out.writeInt(groupType);
        out.writeString(isDynamicGroup);
        out.writeString(creator);
    }

    public ZenlavioGroupContact(Parcel in) {
        readFromParcel(in);

    }

    /**
     * Sets every field directly, including sortLetters, without recomputing it from the name.
     */
    public ZenlavioGroupContact(Long id, String accountUdn, String groupGdn, String groupName, String isDynamicGroup, String creator, int groupAttribute, int groupType, String sortLetters, int sortIndex, long lastUseTime, int grpEncrypt, int privilege) {
        this.id = id;
        this.accountUdn = accountUdn;
        this.groupGdn = groupGdn;
        this.groupName = groupName;
        this.isDynamicGroup = isDynamicGroup;
        this.creator = creator;
        this.groupAttribute = groupAttribute;
        this.groupType = groupType;
        this.sortLetters = sortLetters;
        this.sortIndex = sortIndex;
        this.lastUseTime = lastUseTime;
        this.grpEncrypt = grpEncrypt;
        this.privilege = privilege;
    }

    public static final Parcelable.Creator<ZenlavioGroupContact> CREATOR = new Parcelable.Creator<ZenlavioGroupContact>() {
        @Override
        public ZenlavioGroupContact createFromParcel(Parcel in) {
            return new ZenlavioGroupContact(in);
        }

        @Override
        public ZenlavioGroupContact[] newArray(int size) {
            return new ZenlavioGroupContact[size];
        }
    };

    /**
     * Copies the six parcelled fields plus sortLetters. id, accountUdn, sortIndex, lastUseTime,
     * grpEncrypt and privilege take their defaults.
     */
    public ZenlavioGroupContact getCopy() {
        ZenlavioGroupContact contact = new ZenlavioGroupContact();
        contact.groupGdn = groupGdn;
        contact.groupName = groupName;
        contact.groupAttribute = groupAttribute;
        contact.groupType = groupType;
        contact.isDynamicGroup = isDynamicGroup;
        contact.creator = creator;
        contact.sortLetters = sortLetters;

        return contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

	/**
	 * Logs one debug line per group, e.g. "1000@realm1:Name-T0-A3-M2[u1,u2,]". Each group runs its
	 * own member query through getMemberList.
	 */
	public static void printGroupList(List<ZenlavioGroupContact> groupContactList) {
		if (groupContactList != null && !groupContactList.isEmpty()) {
			StringBuilder builder;
			for (ZenlavioGroupContact groupContact : groupContactList) {
				builder = new StringBuilder();

				List<ZenlavioLocalContact> list = groupContact.getMemberList();
				String memberNum = "null";
				if (list == null) {
					memberNum = "null";
				} else {
					memberNum = "" + list.size();
					for (ZenlavioLocalContact contact : list) {
						builder.append(contact.getUdn() + ",");
					}
				}

				LogUtil2.debug(
						"PS_HTTP",
						groupContact.getGroupGdn() + ":"
								+ groupContact.getGroupName() + "-T"
								+ groupContact.getGroupType() + "-A"
								+ groupContact.getGroupAttribute() + "-M"
								+ memberNum + "[" + builder.toString() + "]");
			}
		}
	}

    /**
     * Identity is the GDN string alone; two groups with the same GDN are equal even if every other
     * field differs.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof ZenlavioGroupContact) {
            return groupGdn.equals(((ZenlavioGroupContact) o).groupGdn);
        } else {
            return false;
        }
    }

    /**
     * Realm-suffixed GDNs such as "1000@realm1" fail to parse and hash to 0, while a plain "1000"
     * hashes to 1000. Equal GDNs still hash alike, so this agrees with equals.
     */
    @Override
    public int hashCode() {
        try {
            return Integer.parseInt(groupGdn);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public String toString() {
        // Used in the checkGroupList and LoadMyGroupListFromDB log lines; it leaves out sortIndex,
        // accountUdn and id.
        return "ZenlavioGroupContact{" +
                "groupGdn='" + groupGdn + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAttribute=" + groupAttribute +
                ", groupType=" + groupType +
                ", privilege=" + privilege +
                ", grpEncrypt=" + grpEncrypt +
				", isDynamicGroup=" + isDynamicGroup +
                ", creator=" + creator +
                '}';
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
    public int getGrpEncrypt() {
        return grpEncrypt;
    }
    public void setGrpEncrypt(int grpEncrypt) {
        this.grpEncrypt = grpEncrypt;
    }

}
