/*
 * Maps ZenlavioGroupContact objects to rows of the thirteen-column ZENLAVIO_GROUP_CONTACT table
 * through greenDAO's AbstractDao, with an id assigned by the database. bindValues writes the
 * fields into statement parameters 1 to 13 in column order, and readEntity reads them back from
 * cursor columns offset to offset plus 12. String fields are nullable and bound only when set,
 * while the int and long fields map to NOT NULL columns and are always bound. Properties ordinals,
 * createTable column order, bind indices and read indices all map by position, so adding or moving
 * a column means changing all four.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import com.syvivel.api.ZenlavioGroupContact;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "ZENLAVIO_GROUP_CONTACT".
*/
public class ZenlavioGroupContactDao extends AbstractDao<ZenlavioGroupContact, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell it out as literals.
     */
    public static final String TABLENAME = "ZENLAVIO_GROUP_CONTACT";

    /**
     * Properties of entity ZenlavioGroupContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the primary key, stored in _id; its Long type lets an unsaved contact have no
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountUdn = new Property(1, String.class, "accountUdn", false, "ACCOUNT_UDN");
        public final static Property GroupGdn = new Property(2, String.class, "groupGdn", false, "GROUP_GDN");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        /**
         * IsDynamicGroup is typed String, not boolean, and stored as TEXT, so whatever text the
         * entity holds is kept as is.
         */
        public final static Property IsDynamicGroup = new Property(4, String.class, "isDynamicGroup", false, "IS_DYNAMIC_GROUP");
        public final static Property Creator = new Property(5, String.class, "creator", false, "CREATOR");
        public final static Property GroupAttribute = new Property(6, int.class, "groupAttribute", false, "GROUP_ATTRIBUTE");
        public final static Property GroupType = new Property(7, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property SortLetters = new Property(8, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property SortIndex = new Property(9, int.class, "sortIndex", false, "SORT_INDEX");
        /**
         * LastUseTime is the only long field; it sits in an INTEGER column and is read back with
         * getLong, so values beyond int range survive the round trip.
         */
        public final static Property LastUseTime = new Property(10, long.class, "lastUseTime", false, "LAST_USE_TIME");
        public final static Property GrpEncrypt = new Property(11, int.class, "grpEncrypt", false, "GRP_ENCRYPT");
        /**
         * Privilege has the last ordinal, 12, which fixes the parameter count at 13 in bindValues.
         */
        public final static Property Privilege = new Property(12, int.class, "privilege", false, "PRIVILEGE");
    }


    public ZenlavioGroupContactDao(DaoConfig config) {
        super(config);
    }
    
    public ZenlavioGroupContactDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five int and long fields have NOT NULL columns, matching their primitive Java types;
        // the six text columns accept NULL, and _id uses AUTOINCREMENT so deleted ids are not
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ZENLAVIO_GROUP_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_UDN\" TEXT ," + // 1: accountUdn
                "\"GROUP_GDN\" TEXT ," + // 2: groupGdn
                "\"GROUP_NAME\" TEXT ," + // 3: groupName
                "\"IS_DYNAMIC_GROUP\" TEXT ," + // 4: isDynamicGroup
                "\"CREATOR\" TEXT ," + // 5: creator
                "\"GROUP_ATTRIBUTE\" INTEGER NOT NULL ," + // 6: groupAttribute
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 7: groupType
                "\"SORT_LETTERS\" TEXT ," + // 8: sortLetters
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 9: sortIndex
                "\"LAST_USE_TIME\" INTEGER NOT NULL ," + // 10: lastUseTime
                "\"GRP_ENCRYPT\" INTEGER NOT NULL ," + // 11: grpEncrypt
                "\"PRIVILEGE\" INTEGER NOT NULL);"); // 12: privilege
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZENLAVIO_GROUP_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZenlavioGroupContact entity) {
        // Clearing first makes every skipped null field bind as NULL; without it a reused
        // statement would keep the previous contact's text for that parameter.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert gets a new id from AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String accountUdn = entity.getAccountUdn();
        if (accountUdn != null) {
            stmt.bindString(2, accountUdn);
        }
 
        String groupGdn = entity.getGroupGdn();
        if (groupGdn != null) {
            stmt.bindString(3, groupGdn);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
 
        // Bound as text at parameter 5; a null value is left as NULL rather than turned into any
        // default.
        String isDynamicGroup = entity.getIsDynamicGroup();
        if (isDynamicGroup != null) {
            stmt.bindString(5, isDynamicGroup);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(6, creator);
        }
        // groupAttribute and groupType are primitive ints, always bound and widened to long by
        // bindLong; parameter 7 is GroupAttribute's ordinal 6 plus one.
        stmt.bindLong(7, entity.getGroupAttribute());
        stmt.bindLong(8, entity.getGroupType());
 
        // Text and numeric bindings interleave in column order rather than being grouped by type,
        // so sortLetters takes parameter 9 between the int fields.
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(9, sortLetters);
        }
        stmt.bindLong(10, entity.getSortIndex());
        // lastUseTime is bound as a full long at parameter 11, its ordinal 10 plus one.
        stmt.bindLong(11, entity.getLastUseTime());
        stmt.bindLong(12, entity.getGrpEncrypt());
        // The last parameter, 13; a new column appended to the table would take 14 here.
        stmt.bindLong(13, entity.getPrivilege());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZenlavioGroupContact entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the
        // indices in both must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String accountUdn = entity.getAccountUdn();
        if (accountUdn != null) {
            stmt.bindString(2, accountUdn);
        }
 
        String groupGdn = entity.getGroupGdn();
        if (groupGdn != null) {
            stmt.bindString(3, groupGdn);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
 
        String isDynamicGroup = entity.getIsDynamicGroup();
        if (isDynamicGroup != null) {
            stmt.bindString(5, isDynamicGroup);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(6, creator);
        }
        stmt.bindLong(7, entity.getGroupAttribute());
        stmt.bindLong(8, entity.getGroupType());
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(9, sortLetters);
        }
        stmt.bindLong(10, entity.getSortIndex());
        stmt.bindLong(11, entity.getLastUseTime());
        stmt.bindLong(12, entity.getGrpEncrypt());
        stmt.bindLong(13, entity.getPrivilege());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when the _id column at the offset is NULL, otherwise the boxed id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZenlavioGroupContact readEntity(Cursor cursor, int offset) {
        // Column index is offset plus ordinal: with offset 0, groupType comes from column 7 and
        // lastUseTime from column 10. The numeric columns are read without isNull because they are
        // NOT NULL.
        ZenlavioGroupContact entity = new ZenlavioGroupContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountUdn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupGdn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isDynamicGroup
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // creator
            cursor.getInt(offset + 6), // groupAttribute
            cursor.getInt(offset + 7), // groupType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sortLetters
            cursor.getInt(offset + 9), // sortIndex
            cursor.getLong(offset + 10), // lastUseTime
            cursor.getInt(offset + 11), // grpEncrypt
            cursor.getInt(offset + 12) // privilege
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZenlavioGroupContact entity, int offset) {
        // Refills an existing contact in place, id included, from the same columns the
        // constructor-based readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountUdn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupGdn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDynamicGroup(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreator(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupAttribute(cursor.getInt(offset + 6));
        entity.setGroupType(cursor.getInt(offset + 7));
        entity.setSortLetters(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSortIndex(cursor.getInt(offset + 9));
        // Read with getLong so the full 64-bit value is kept.
        entity.setLastUseTime(cursor.getLong(offset + 10));
        entity.setGrpEncrypt(cursor.getInt(offset + 11));
        entity.setPrivilege(cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZenlavioGroupContact entity, long rowId) {
        // Writes the id SQLite assigned on insert into the contact and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZenlavioGroupContact entity) {
        // A null contact gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZenlavioGroupContact entity) {
        // The contact must not be null; true exactly when the id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that contacts may be updated.
        return true;
    }
    
}
