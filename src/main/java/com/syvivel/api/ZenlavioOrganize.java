/*
 * Parses an organization-tree payload into ZenlavioOrganize rows stored through greenDAO, then
 * answers tree, child and search queries against those rows. parse scans the string character by
 * character, appends the realm domain to every id, wipes the user's domain when the version
 * changes and bulk-inserts the collected nodes. Tree lookups walk parentVpnId links breadth-first,
 * one query per node. getChildren and searchInOrg page across organizations first and then across
 * contacts linked through UDN_VPNID. A joined id string for the user's own root tree is cached in
 * a static field, filled lazily or by a background thread, and emptied by clearCache.
 */
package com.syvivel.api;

import app.contact.udn.GdnUdn;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.greendao.entity.ZenlavioOrganizeDao;
import com.syvivel.greendao.entity.UdnVpnidDao;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * A tree node keyed by vpnId. It extends ZenlavioContact so that organization nodes and people can
 * share one result list in getChildren and searchInOrg.
 */
public class ZenlavioOrganize extends ZenlavioContact{
    private static final String TAG = "ZenlavioOrganize";
    /**
     * Public constant; the paging methods below take start and limitNum from their callers
     * instead.
     */
    public static final int PageSize = 100;

    /**
     * Scanner states. ItemStart waits for a key's opening quote or a brace, ItemEnd finds the
     * key's closing quote, ValueStart waits for a value's opening quote or a '[', and ValueEnd
     * finds the closing quote and stores the value. Only quoted values are captured.
     */
    private static final int State_ItemStart = 0, State_ItemEnd = 1, State_ValueStart = 2, State_ValueEnd = 3;
    /**
     * Held in lastKey between ItemEnd and ValueEnd, so the value that follows is routed to the
     * right variable.
     */
    private static final int Key_UnKnow = -1, Key_Version = 0, Key_Domain = 1, Key_Org = 2, Key_VpnId = 3, Key_VpnName = 4, Key_Parent = 5;
    /**
     * Joined ids of the user's root tree. Null or empty means it must be rebuilt. It is written
     * both by callers of getMyTreeVpnIdInString and by the thread in updateMyTreeVpnIdInString.
     */
    private static String myTreeVpnIdInString;
    public String vpnId;
    public String vpnName;
    public String parentVpnId;


    public ZenlavioOrganize(String vpnId, String vpnName, String parentVpnId) {
        this.vpnId = vpnId;
        this.vpnName = vpnName;
        this.parentVpnId = parentVpnId;
    }

    public ZenlavioOrganize() {
    }

    public String getVpnId() {
        return vpnId;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    public String getVpnName() {
        return vpnName;
    }

    public void setVpnName(String vpnName) {
        this.vpnName = vpnName;
    }

    public String getParentVpnId() {
        return parentVpnId;
    }

    public void setParentVpnId(String parentVpnId) {
        this.parentVpnId = parentVpnId;
    }

    public static void parse(String jsonStr) {
        long costTime = System.currentTimeMillis();
        int state = State_ItemStart, itemKeyIndexS = 0, itemValueIndexS=0;
        int lastKey = Key_UnKnow;
        boolean isStartOrg = false, isFirst = true;

        String vpnId = null, vpnName = "", parentVpnId = "";
        String domain = "";
        List<ZenlavioOrganize> orgZenlavioContactList = new ArrayList<>();
        for(int i=0; i<jsonStr.length(); i++){
            switch (state){
                case State_ItemStart:
                    switch (jsonStr.charAt(i)){
                        // Marks where the key starts, so ItemEnd can cut the key text out after
                        // this quote.
                        case '"':
                            state = State_ItemEnd;
                            itemKeyIndexS = i;
                            break;
                        // Clears the item fields so that a new object does not inherit values from
                        // the previous one.
                        case '{':
                            vpnId = null;
                            vpnName = "";
                            parentVpnId = "";
                            break;
                        // A node is emitted only after the organization array has opened and a
                        // vpnid was seen. The outer closing brace and objects without a vpnid add
                        // nothing. The first emitted node's id is saved as the root id.
                        case '}':
                            if(isStartOrg) {
                                if (vpnId != null) {
                                    orgZenlavioContactList.add(new ZenlavioOrganize(vpnId, vpnName, parentVpnId));
                                    if (isFirst) {
                                        UserData.putString("Key_MyOrgRootVpnId", vpnId);
                                        isFirst = false;
                                    }
                                    vpnId = null;
                                    vpnName = "";
                                    parentVpnId = "";
                                }
                                break;
                            }
                            break;
                    }
                    break;
                case State_ItemEnd:
                    if (jsonStr.charAt(i) == '"') {
                        state = State_ValueStart;
                        // Keys are matched case-insensitively. An unknown key still has its value
                        // read, but the value is dropped because no case matches Key_UnKnow.
                        String key = jsonStr.substring(itemKeyIndexS + 1, i);
                        if("version".equalsIgnoreCase(key)){
                            lastKey = Key_Version;
                        }else if("realm".equalsIgnoreCase(key)){
                            lastKey = Key_Domain;
                        }else if("organization".equalsIgnoreCase(key)){
                            lastKey = Key_Org;
                        }else if("vpnid".equalsIgnoreCase(key)){
                            lastKey = Key_VpnId;
                        }else if("vpnname".equalsIgnoreCase(key)){
                            lastKey = Key_VpnName;
                        }else if("parentnode".equalsIgnoreCase(key)){
                            lastKey = Key_Parent;
                        }else {
                            lastKey = Key_UnKnow;
                        }
                    }
                    break;
                case State_ValueStart:
                    if(jsonStr.charAt(i) == '"') {
                        state = State_ValueEnd;
                        itemValueIndexS = i;
                        break;
                    }
                    // Once set, isStartOrg stays true for the rest of the parse, so every later
                    // '}' in ItemStart can emit a node.
                    if(lastKey == Key_Org && jsonStr.charAt(i) == '['){
                        isStartOrg = true;
                        break;
                    }
                    // This brace is consumed here, so the field reset in State_ItemStart does not
                    // run for it. The fields are cleared instead after each emitted node.
                    if(jsonStr.charAt(i) == '{'){
                        state = State_ItemStart;
                        break;
                    }
                    break;
                case State_ValueEnd:
                    if (jsonStr.charAt(i) == '"') {
                        state = State_ItemStart;
                        String value = jsonStr.substring(itemValueIndexS + 1, i);
                        switch (lastKey){
                            case Key_Version:
                                // The default of -1 means the first parse always wipes and stores.
                                // parseInt throws on non-numeric text, which ends parse before
                                // anything is inserted.
                                int curVersion = UserData.getIntOrDefault("Key_OrganizeVersion", -1);
                                int newVersion = Integer.parseInt(value);
                                if(newVersion != curVersion) {
                                    delOrgMyDomain();
                                    UserData.putInt("Key_OrganizeVersion", newVersion);
                                }
                                break;
                            case Key_Domain:
                                // Only ids and parent ids read after this point get the "@"
                                // suffix.
                                domain = "@"+value;
                                break;
                            case Key_VpnId:
                                vpnId = value + domain;
                                break;
                            case Key_VpnName:
                                vpnName = value;
                                break;
                            case Key_Parent:
                                // An empty parentnode keeps parentVpnId as "". That marks
                                // top-level nodes, which getChildren selects with
                                // ParentVpnId.eq("").
                                if(!TextUtils.isEmpty(value)) {
                                    parentVpnId = value + domain;
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        // All nodes are written in one transaction. A node whose key already exists is replaced
        // rather than duplicated.
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao().insertOrReplaceInTx(orgZenlavioContactList);
        LogUtil2.info(TAG, "parse cost = " + (System.currentTimeMillis() - costTime) + ",num = " + orgZenlavioContactList.size());
    }

    /**
     * Column names match the ZENLAVIO_ORGANIZE table used by the raw queries below. A missing
     * column yields null for that field.
     */
    public static ZenlavioOrganize create(ContentValues values){
        ZenlavioOrganize zenlavioContact = new ZenlavioOrganize(
                values.getAsString("VPN_ID"),
                values.getAsString("VPN_NAME"),
                values.getAsString("PARENT_VPN_ID")
        );
        return zenlavioContact;
    }

    /**
     * Copies each row through ContentValues into create. A null cursor, an empty cursor or any
     * exception gives an empty list, never null. An exception part way through discards the rows
     * already read. The cursor is not closed here, so callers wrap it in try-with-resources.
     */
    public static List<ZenlavioOrganize> createList(Cursor cursor) {
        List<ZenlavioOrganize> result;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>(cursor.getCount());
                do{
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    result.add(create(contentValues));
                }while (cursor.moveToNext());
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        result = new ArrayList<>();
        return result;
    }
    /**
     * Reads column 0 of the first row, as produced by a count(*) query. Returns -1 for a null
     * cursor, an empty cursor or an error; searchInOrg treats that as zero matches.
     */
    public static long getCountCursor(Cursor cursor) {
        long result;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        result = -1;
        return result;
    }

    /**
     * Maps nodes to their ids in list order. Null or empty input gives an empty list.
     */
    public static List<String> getTreeVpnIds(List<ZenlavioOrganize> vpnIdList){
        if(vpnIdList!= null && !vpnIdList.isEmpty()) {
            List<String> vpnIds = new ArrayList<>(vpnIdList.size());
            for (ZenlavioOrganize vpnId : vpnIdList) {
                vpnIds.add(vpnId.vpnId);
            }
            return vpnIds;
        }
        return new ArrayList<>(0);
    }

    /**
     * With an empty id, returns every node whose id ends with the user domain, not a single tree.
     * Otherwise the result starts with vpnId itself and grows level by level. Example: if A has
     * children B and C, and B has D, the result is [A, B, C, D]. Each dequeued id costs one query.
     */
    public static List<String> getTreeVpnIds(String vpnId) {
        LogUtil2.debug(TAG, "getVpnIds() called with: vpnId = [" + vpnId + "]");
        long costTime = System.currentTimeMillis();
        ZenlavioOrganizeDao zenlavioOrganizeDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao();

        List<ZenlavioOrganize> resultList;
        List<String> vpnIdList;
        if(TextUtils.isEmpty(vpnId)) {
            resultList = zenlavioOrganizeDao.queryBuilder()
                    .where(ZenlavioOrganizeDao.Properties.VpnId.like("%" + PreferencesData.getInstance().getUserDomain()))
                    .list();
            return getTreeVpnIds(resultList);
        }else {
            vpnIdList = new ArrayList<>();
            vpnIdList.add(vpnId);
        }
        Queue<String> queue = new LinkedList<>();

        queue.add(vpnId);
        while (!queue.isEmpty()) {
            String pVpnId = queue.remove();

            resultList = zenlavioOrganizeDao.queryBuilder()
                    .where(ZenlavioOrganizeDao.Properties.ParentVpnId.eq(pVpnId))
                    .list();

            List<String> lowerVpnIdList = getTreeVpnIds(resultList);
            queue.addAll(lowerVpnIdList);

            vpnIdList.addAll(lowerVpnIdList);
        }

        LogUtil2.debug(TAG, "getVpnIds() cost = " + (System.currentTimeMillis() - costTime));
        return vpnIdList;
    }

    /**
     * Same breadth-first walk as getTreeVpnIds, but it returns the node objects, and the start
     * node itself is not included. With the tree above, A yields [B, C, D].
     */
    public static List<ZenlavioOrganize> getTreeOrgList(String vpnId) {
        LogUtil2.debug(TAG, "getOrgList() called with: vpnId = [" + vpnId + "]");
        long costTime = System.currentTimeMillis();
        ZenlavioOrganizeDao zenlavioOrganizeDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao();
        List<ZenlavioOrganize> resultList = null;
        List<ZenlavioOrganize> tmpList;
        if(TextUtils.isEmpty(vpnId)) {
            resultList = zenlavioOrganizeDao.queryBuilder()
                    .where(ZenlavioOrganizeDao.Properties.VpnId.like("%" + PreferencesData.getInstance().getUserDomain()))
                    .list();
            return resultList;
        }else {
            resultList = new ArrayList<>();
        }
        Queue<String> queue = new LinkedList<>();
        queue.add(vpnId);
        while (!queue.isEmpty()) {
            String pVpnId = queue.remove();
            tmpList = zenlavioOrganizeDao.queryBuilder()
                    .where(ZenlavioOrganizeDao.Properties.ParentVpnId.eq(pVpnId))
                    .list();

            List<String> lowerVpnIdList = getTreeVpnIds(tmpList);
            queue.addAll(lowerVpnIdList);

            resultList.addAll(tmpList);
        }
        LogUtil2.debug(TAG, "getOrgList() cost = " + (System.currentTimeMillis() - costTime));
        return resultList;
    }

    /**
     * Loads by primary key; greenDAO returns null when no row has this id.
     */
    public static ZenlavioOrganize getOrg(String vpnId){
        return GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao().load(vpnId);
    }

    /**
     * Works in two steps. First it takes the UDN_VPNID rows for this org whose udn ends with the
     * user domain. Then it loads the contacts with those UDNs, online presence first and then by
     * sort string. Paging applies only when start >= 0 and limitNum > 0; otherwise all rows are
     * returned.
     */
    public static List<ZenlavioLocalContact> getChildrenContact(String vpnId, int start, int limitNum){
        UdnVpnidDao udnVpnidDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getUdnVpnidDao();

        QueryBuilder<UdnVpnid> queryBuilder = udnVpnidDao.queryBuilder()
                .where(
                        udnVpnidDao.queryBuilder().and(
                                UdnVpnidDao.Properties.Udn.like("%" + PreferencesData.getInstance().getUserDomain()),
                                UdnVpnidDao.Properties.OrgVpnId.eq(vpnId)
                        )
                );
        List<UdnVpnid> udnVpnids = new ArrayList<>(queryBuilder.list());
        if(udnVpnids.isEmpty()){
            return new ArrayList<>(0);
        }else{
            //UDN_VPNID 搜索人的udn
            String udnInStr = UdnVpnid.getUdnInstr(udnVpnids);
            StringBuilder udnStrBuilder = new StringBuilder("select * from ZENLAVIO_LOCAL_CONTACT where UDN in(");
            udnStrBuilder.append(udnInStr).append(")")
                    .append(" ORDER BY ")
                    .append(ZenlavioLocalContactDao.Properties.Presence.columnName)
                    .append(" desc,")
                    .append(ZenlavioLocalContactDao.Properties.SortString.columnName);
            //分页
            if(start >= 0 && limitNum > 0) {
                udnStrBuilder.append(" limit ").append(limitNum);
                udnStrBuilder.append(" offset ").append(start);
            }
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(udnStrBuilder.toString(), null)){
                return ZenlavioLocalContact.createList(cursor);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * With an empty id, returns the top-level nodes of the user's domain sorted by name, with no
     * contacts. Otherwise it returns child orgs, then contacts, as one paged sequence. Example:
     * with 30 orgs, start 20 and limit 20 give 10 orgs plus contacts at offset max(0, -10) = 0
     * with limit 10. Start 40 gives no orgs plus contacts at offset 10 with limit 20.
     */
    public static List<ZenlavioContact> getChildren(String vpnId, int start, int limitNum){
        LogUtil2.debug(TAG, "getChildren() called with: vpnId = [" + vpnId + "]");
        long costTime = System.currentTimeMillis();
        ZenlavioOrganizeDao zenlavioOrganizeDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioOrganizeDao();

        QueryBuilder<ZenlavioOrganize> queryBuilder;
        List<ZenlavioContact> contacts;
        if(TextUtils.isEmpty(vpnId)){
            queryBuilder = zenlavioOrganizeDao.queryBuilder()
                    .where(
                            zenlavioOrganizeDao.queryBuilder().and(
                                ZenlavioOrganizeDao.Properties.VpnId.like("%" + PreferencesData.getInstance().getUserDomain()),
                                ZenlavioOrganizeDao.Properties.ParentVpnId.eq("")
                            )
                    );
            queryBuilder.orderAsc(ZenlavioOrganizeDao.Properties.VpnName);
            //分页
            if(start >= 0 && limitNum > 0) {
                queryBuilder = queryBuilder.offset(start).limit(limitNum);
            }
            return new ArrayList<>(queryBuilder.list());
        }else{
            queryBuilder = zenlavioOrganizeDao.queryBuilder()
                    .where(ZenlavioOrganizeDao.Properties.ParentVpnId.eq(vpnId));
            // Counted before offset and limit are applied, so this is the total number of child
            // orgs, which is needed to shift the contact offset.
            int orgCount = (int) queryBuilder.count();

            //分页
            if(start >= 0 && limitNum > 0) {
                queryBuilder = queryBuilder.offset(start).limit(limitNum);
            }
            contacts = new ArrayList<>(queryBuilder.list());
            //personnters
            if(start >= 0 && limitNum > 0) {
                // Contacts are fetched only when the org page left room in it.
                if (contacts.size() < limitNum) {
                    int personnterOffset = start - orgCount;
                    if(personnterOffset < 0){
                        personnterOffset = 0;
                    }
                    int personnterLimitNum = limitNum - contacts.size();
                    contacts.addAll(getChildrenContact(vpnId, personnterOffset, personnterLimitNum));
                }
            }else{
                // With paging off, all child orgs and all contacts are returned. The raw start and
                // limit are passed on, so getChildrenContact also skips paging.
                contacts.addAll(getChildrenContact(vpnId, start, limitNum));
            }
        }

        LogUtil2.debug(TAG, "getChildren() cost = " + (System.currentTimeMillis() - costTime));
        return contacts;
    }

    /**
     * An empty root id returns "" and caches nothing. A built value is reused until clearCache
     * runs or updateMyTreeVpnIdInString replaces it.
     */
    public static String getMyTreeVpnIdInString(){
        final String ROOT_VPNID = PnasContactUtil.getInstance().getMyRootOrgVpnId();
        if(TextUtils.isEmpty(ROOT_VPNID)){
            LogUtil2.debug(TAG, "getMyTreeVpnIdInString() called myRootOrgVpnId empty");
            return "";
        }
        if(TextUtils.isEmpty(myTreeVpnIdInString)) {
            myTreeVpnIdInString = GdnUdn.joinUdns(getTreeVpnIds(ROOT_VPNID));
            LogUtil2.debug(TAG, "getMyTreeVpnIdInString() " + myTreeVpnIdInString);
        }
        return myTreeVpnIdInString;
    }

    /**
     * Returns immediately. Readers see the old cached value until the thread finishes, and an
     * empty root id leaves the cache untouched.
     */
    public static void updateMyTreeVpnIdInString(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                final String ROOT_VPNID = PnasContactUtil.getInstance().getMyRootOrgVpnId();
                if(TextUtils.isEmpty(ROOT_VPNID)){
                    LogUtil2.debug(TAG, "updateMyTreeVpnIdInString() called myRootOrgVpnId empty");
                }else {
                    myTreeVpnIdInString = GdnUdn.joinUdns(getTreeVpnIds(ROOT_VPNID));
                    LogUtil2.debug(TAG, "updateMyTreeVpnIdInString() " + myTreeVpnIdInString);
                }
            }
        }.start();
    }

    public static void clearCache(){
        myTreeVpnIdInString = null;
    }

    /**
     * A null id or the root id reuses the cached tree string; any other id walks its tree again.
     * Matching orgs are counted first, and contacts fill the rest of the page. Example: with 5
     * matching orgs, start 0 and limit 20 give 5 orgs plus up to 15 contacts at offset 0. Start 10
     * gives no orgs and contacts at offset 5 with limit 20.
     */
    public static List<ZenlavioContact> searchInOrg(String vpnId, String searchStr, int start, int limitNum){
        LogUtil2.debug(TAG, "searchInOrg() called with: vpnId = [" + vpnId + "], searchStr = [" + searchStr + "]");
        long costTime = System.currentTimeMillis();
        if(TextUtils.isEmpty(searchStr)){
            return new ArrayList<>(0);
        }
        String vpnIdListInString;
        if(vpnId == null || vpnId.equals(PnasContactUtil.getInstance().getMyRootOrgVpnId())){
            vpnIdListInString = ZenlavioOrganize.getMyTreeVpnIdInString();
        }else{
            List<String> vpnIdList = ZenlavioOrganize.getTreeVpnIds(vpnId);
            if(vpnIdList == null || vpnIdList.isEmpty()){
                return new ArrayList<>(0);
            }
            vpnIdListInString = GdnUdn.joinUdns(vpnIdList);
        }
        List<ZenlavioContact> contacts = new ArrayList<>();

        // Stops before an in() clause is built with nothing inside it.
        if(vpnIdListInString.isEmpty()){
            return contacts;
        }
        int orgCount = 0;
        // the search text is passed as a bound argument
        StringBuilder searchStringBuilder = new StringBuilder(" from ZENLAVIO_ORGANIZE where VPN_ID in(");
        searchStringBuilder.append(vpnIdListInString).append(")")
                .append(" and VPN_NAME like ?");
        String[] orgSearchArgs = new String[]{"%" + searchStr + "%"};
        StringBuilder searchCountStringBuilder = new StringBuilder("select count(*)");
        searchCountStringBuilder.append(searchStringBuilder);
        //count
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(searchCountStringBuilder.toString(), orgSearchArgs)){
            long countTmp = getCountCursor(cursor);
            if(countTmp > 0){
                orgCount = (int) countTmp;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The org query runs only when the matches extend past start; otherwise the whole page
        // comes from contacts.
        if(orgCount > start) {
            //search
            StringBuilder searchStr_Sql_StringBuilder = new StringBuilder("select *").append(searchStringBuilder);

            //分页
            if (start >= 0 && limitNum > 0) {
                searchStr_Sql_StringBuilder.append(" limit ").append(limitNum);
                searchStr_Sql_StringBuilder.append(" offset ").append(start);
            }
            //orgs
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(searchStr_Sql_StringBuilder.toString(), orgSearchArgs)) {
                contacts.addAll(ZenlavioOrganize.createList(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //personnters
        if(start >= 0 && limitNum > 0 && contacts.size() >= limitNum) {
            return contacts;
        }
        int personnterOffset = start - orgCount;
        if(personnterOffset < 0){
            personnterOffset = 0;
        }
        // With paging off, this value goes unused, because no limit clause is added.
        int personnterLimitNum = limitNum - contacts.size();
        //UDN_VPNID
        String udnInStr = "";
        StringBuilder udnSearchStringBuilder = new StringBuilder("select * from UDN_VPNID where ORG_VPN_ID in(");
        udnSearchStringBuilder.append(vpnIdListInString).append(")");
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(udnSearchStringBuilder.toString(), null)) {
            List<UdnVpnid> udnVpnids = UdnVpnid.createList(cursor);
            udnInStr = UdnVpnid.getUdnInstr(udnVpnids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!udnInStr.isEmpty()){
            StringBuilder searchStr_Sql_StringBuilder = new StringBuilder("select * from ZENLAVIO_LOCAL_CONTACT where UDN in(");
            searchStr_Sql_StringBuilder.append(udnInStr)
                    .append(")");
            //拼接筛选条件
            searchStr_Sql_StringBuilder.append(" and (UDN like ? or NAME like ?)");
            // The first pattern matches a UDN that contains the search text and ends with the
            // UserData.getMaskedUdn() value. The second matches a name that contains the search
            // text.
            String[] contactSearchArgs = new String[]{
                    "%" + searchStr + "%" + UserData.getMaskedUdn(),
                    "%" + searchStr + "%"
            };
            //分页
            if(start >= 0 && limitNum > 0) {
                searchStr_Sql_StringBuilder.append(" limit ").append(personnterLimitNum);
                searchStr_Sql_StringBuilder.append(" offset ").append(personnterOffset);
            }
            //personnters
            try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(searchStr_Sql_StringBuilder.toString(), contactSearchArgs)) {
                List<ZenlavioLocalContact> zenlavioLocalContactList = ZenlavioLocalContact.createList(cursor);
                contacts.addAll(zenlavioLocalContactList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil2.debug(TAG, "searchInOrg() cost = " + (System.currentTimeMillis() - costTime));
        return contacts;
    }

    /**
     * Loads the nodes whose ids appear in the list with one in() query. Null or empty input gives
     * an empty list, and rows come back in database order.
     */
    public static List<ZenlavioOrganize> getTreeOrgList(List<String> vpnIdList){
        List<ZenlavioOrganize> result = new ArrayList<>(0);
        if(vpnIdList == null || vpnIdList.isEmpty()) {
            return result;
        }
        StringBuilder sqlStr = new StringBuilder("select * from ZENLAVIO_ORGANIZE where VPN_ID in(");
        sqlStr.append(GdnUdn.joinUdns(vpnIdList)).append(")");
        try (Cursor cursor = GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().rawQuery(sqlStr.toString(), null)) {
            result = ZenlavioOrganize.createList(cursor);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every node whose VPN_ID ends with "@" plus UserData.getDomain(), so nodes of other
     * domains stay. parse calls it when the payload version differs from the stored one, before
     * the new nodes are inserted.
     */
    public static void delOrgMyDomain(){
        StringBuilder sqlStr = new StringBuilder("delete from ZENLAVIO_ORGANIZE where VPN_ID like '%@");
        sqlStr.append(UserData.getDomain())
                .append("'");
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getDatabase().execSQL(sqlStr.toString());
    }
}
