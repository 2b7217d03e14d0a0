/*
 * Maps GroupVersionCache objects to rows of the GROUP_VERSION table for greenDAO's AbstractDao,
 * which runs inserts, updates and queries and calls back into this class. Writes go through
 * bindValues, which fills statement parameters 1 to 4 in the same order as the columns built by
 * createTable. Reads go through readKey and readEntity, which take cursor columns starting at an
 * offset the caller gives. Properties, createTable, bindValues and readEntity all map by position,
 * so they must stay in step. The rowId key is assigned by the database and written back through
 * updateKeyAfterInsert.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import app.contact.udn.GroupVersionCache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "GROUP_VERSION".
*/
public class GroupVersionDao extends AbstractDao<GroupVersionCache, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "GROUP_VERSION";

    /**
     * Properties of entity GroupVersionCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor column read by readKey and, plus one, the parameter index
         * bound in bindValues; the true flag marks it as the primary key, stored in the _id
         * column.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property AccountUdn = new Property(1, String.class, "accountUdn", false, "ACCOUNT_UDN");
        public final static Property GroupGdn = new Property(2, String.class, "groupGdn", false, "GROUP_GDN");
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
    }


    public GroupVersionDao(DaoConfig config) {
        super(config);
    }
    
    public GroupVersionDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"ACCOUNT_UDN\" TEXT ," + // 1: accountUdn
                "\"GROUP_GDN\" TEXT ," + // 2: groupGdn
                "\"VERSION\" INTEGER NOT NULL);"); // 3: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupVersionCache entity) {
        // Fields that are null are skipped below rather than bound, so clearing first is what
        // makes them NULL; without it a reused statement would keep the previous entity's value
        // for that parameter.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        // A null rowId leaves parameter 1 as NULL, so the AUTOINCREMENT column receives a fresh id
        // on insert, never one freed by a deleted row.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String accountUdn = entity.getAccountUdn();
        if (accountUdn != null) {
            stmt.bindString(2, accountUdn);
        }
 
        String groupGdn = entity.getGroupGdn();
        if (groupGdn != null) {
            stmt.bindString(3, groupGdn);
        }
        // Version is a primitive int with a NOT NULL column, so it is always bound; parameter 4 is
        // Version's ordinal 3 plus one, because bind indices start at 1 and cursor columns at 0.
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupVersionCache entity) {
        // Binds exactly as the DatabaseStatement overload does, for Android's SQLiteStatement; a
        // change to the indices in one must be made in the other.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String accountUdn = entity.getAccountUdn();
        if (accountUdn != null) {
            stmt.bindString(2, accountUdn);
        }
 
        String groupGdn = entity.getGroupGdn();
        if (groupGdn != null) {
            stmt.bindString(3, groupGdn);
        }
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when the _id column at the offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupVersionCache readEntity(Cursor cursor, int offset) {
        // Each column index is offset plus the Properties ordinal, so with offset 4, when another
        // table's columns come first, version is read from column 7; version has no isNull check
        // because its column is NOT NULL.
        GroupVersionCache entity = new GroupVersionCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountUdn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupGdn
            cursor.getInt(offset + 3) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupVersionCache entity, int offset) {
        // Overwrites every field of an existing instance, rowId included, using the same column
        // mapping as the constructor-based readEntity.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountUdn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupGdn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupVersionCache entity, long rowId) {
        // Stores the row id SQLite returned for the insert back into the entity, so later update
        // and delete calls can find the row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupVersionCache entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupVersionCache entity) {
        // Unlike getKey this dereferences entity, so the caller must pass a non-null one; the
        // result is true whenever rowId is set.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities may be updated.
        return true;
    }
    
}
