/*
 * Maps ZenlavioLocalContact objects to the nine-column ZENLAVIO_LOCAL_CONTACT table, keyed by the
 * text UDN column. Four text columns may hold NULL, and five int fields are stored in NOT NULL
 * INTEGER columns. createTable and dropTable manage the schema. bindValues turns an entity into
 * parameters for insert and update statements, and readKey and the two readEntity overloads
 * rebuild keys and objects from a cursor row starting at a given offset. The Properties ordinals,
 * the CREATE column order, the bind indexes and the cursor offsets all share one column order, so
 * they must change together.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syvivel.api.ZenlavioLocalContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZENLAVIO_LOCAL_CONTACT".
*/
public class ZenlavioLocalContactDao extends AbstractDao<ZenlavioLocalContact, String> {

    /**
     * This must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "ZENLAVIO_LOCAL_CONTACT";

    /**
     * Properties of entity ZenlavioLocalContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset of its column, and its bind index is the ordinal plus
         * one. For example, Rank has ordinal 4, is bound at parameter 5 and is read at offset + 4.
         */
        public final static Property Udn = new Property(0, String.class, "udn", true, "UDN");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SortLetters = new Property(2, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property SortString = new Property(3, String.class, "sortString", false, "SORT_STRING");
        /**
         * These properties are typed int.class, matching primitive fields that cannot be null and
         * the NOT NULL INTEGER columns.
         */
        public final static Property Rank = new Property(4, int.class, "rank", false, "RANK");
        public final static Property UeType = new Property(5, int.class, "ueType", false, "UE_TYPE");
        public final static Property SortIndex = new Property(6, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property Presence = new Property(7, int.class, "presence", false, "PRESENCE");
        public final static Property Extra = new Property(8, int.class, "extra", false, "EXTRA");
    }

    public ZenlavioLocalContactDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The INTEGER columns are NOT NULL, which matches the primitive int fields. The TEXT
        // columns other than UDN accept NULL for missing values.
        db.execSQL("CREATE TABLE " + constraint + "\"ZENLAVIO_LOCAL_CONTACT\" (" +
                "\"UDN\" TEXT PRIMARY KEY NOT NULL ," + // 0: udn
                "\"NAME\" TEXT," + // 1: name
                "\"SORT_LETTERS\" TEXT," + // 2: sortLetters
                "\"SORT_STRING\" TEXT," + // 3: sortString
                "\"RANK\" INTEGER NOT NULL ," + // 4: rank
                "\"UE_TYPE\" INTEGER NOT NULL ," + // 5: ueType
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 6: sortIndex
                "\"PRESENCE\" INTEGER NOT NULL ," + // 7: presence
                "\"EXTRA\" INTEGER NOT NULL );"); // 8: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZENLAVIO_LOCAL_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ZenlavioLocalContact entity) {
        // Clearing first is needed because null text fields are skipped below. Without it, a
        // reused statement would carry the previous entity's value in those slots instead of NULL.
        stmt.clearBindings();
 
        // A null udn leaves parameter 1 unbound, and the NOT NULL primary key then rejects the
        // insert.
        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(1, udn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(3, sortLetters);
        }
 
        String sortString = entity.getSortString();
        if (sortString != null) {
            stmt.bindString(4, sortString);
        }
        // The int fields are bound unconditionally because a primitive is never null, so a 0 is
        // stored as 0. Each int is widened to long for bindLong.
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getUeType());
        stmt.bindLong(7, entity.getSortIndex());
        stmt.bindLong(8, entity.getPresence());
        stmt.bindLong(9, entity.getExtra());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ZenlavioLocalContact entity) {
        // This binds exactly like the DatabaseStatement overload, for the Android statement type,
        // so both overloads must be edited together.
        stmt.clearBindings();
 
        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(1, udn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(3, sortLetters);
        }
 
        String sortString = entity.getSortString();
        if (sortString != null) {
            stmt.bindString(4, sortString);
        }
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getUeType());
        stmt.bindLong(7, entity.getSortIndex());
        stmt.bindLong(8, entity.getPresence());
        stmt.bindLong(9, entity.getExtra());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0, which lets
        // the DAO read from joined rows where its columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZenlavioLocalContact readEntity(Cursor cursor, int offset) {
        // For example, with offset 0, name is column 1 and extra is column 8. The int columns use
        // getInt without an isNull check, relying on their NOT NULL constraint.
        ZenlavioLocalContact entity = new ZenlavioLocalContact(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // udn
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sortLetters
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sortString
            cursor.getInt(offset + 4), // rank
            cursor.getInt(offset + 5), // ueType
            cursor.getInt(offset + 6), // sortIndex
            cursor.getInt(offset + 7), // presence
            cursor.getInt(offset + 8) // extra
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZenlavioLocalContact entity, int offset) {
        // This refreshes an existing object in place from the same column layout, so any column
        // change must be mirrored in both readEntity overloads.
        entity.setUdn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortLetters(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.getInt(offset + 4));
        entity.setUeType(cursor.getInt(offset + 5));
        entity.setSortIndex(cursor.getInt(offset + 6));
        entity.setPresence(cursor.getInt(offset + 7));
        entity.setExtra(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(ZenlavioLocalContact entity, long rowId) {
        // The key is the caller-set udn, so the rowId returned by the insert is ignored.
        return entity.getUdn();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ZenlavioLocalContact entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUdn();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZenlavioLocalContact entity) {
        // This dereferences the entity, so unlike getKey it requires a non-null argument.
        return entity.getUdn() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

}
