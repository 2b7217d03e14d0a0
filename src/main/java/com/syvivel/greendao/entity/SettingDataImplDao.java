/*
 * Maps SettingEntry objects, each a udn, key and value string with a database-assigned id, to rows
 * of SETTING_DATA_IMPL through greenDAO's AbstractDao. bindValues writes the four fields into
 * statement parameters 1 to 4 in column order, and readEntity builds or refills an entry from
 * cursor columns starting at an offset the caller gives. Every field is nullable and every column
 * accepts NULL, so any of them may be stored and read back as null. Properties, createTable, the
 * bind indices and the read indices all map by position and must change together.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import app.settings.SettingEntry;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "SETTING_DATA_IMPL".
*/
public class SettingDataImplDao extends AbstractDao<SettingEntry, Long> {

    /**
     * Kept equal to the quoted name in createTable and dropTable, which do not read this constant.
     */
    public static final String TABLENAME = "SETTING_DATA_IMPL";

    /**
     * Properties of entity SettingEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Udn = new Property(1, String.class, "udn", false, "UDN");
        /**
         * The Java property is key and the column is KEY; queries should reference the column
         * through this Property.
         */
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }


    public SettingDataImplDao(DaoConfig config) {
        super(config);
    }
    
    public SettingDataImplDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quotes around column names matter here because KEY is an SQL keyword. Only _id
        // carries a constraint, so the table itself allows several rows with the same udn and key.
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING_DATA_IMPL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UDN\" TEXT ," + // 1: udn
                "\"KEY\" TEXT ," + // 2: key
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTING_DATA_IMPL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SettingEntry entity) {
        // Resetting all parameters to NULL first means a null udn, key or value skipped below is
        // stored as NULL, not as a value left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound on insert lets AUTOINCREMENT assign the next id, which
        // updateKeyAfterInsert then copies into the entry.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(2, udn);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        // Parameter 4 is Value's ordinal 3 plus one, since bind indices start at 1 while cursor
        // columns start at 0.
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SettingEntry entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must bind
        // the same fields at the same indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(2, udn);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Yields null, not 0, when the _id column at the offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SettingEntry readEntity(Cursor cursor, int offset) {
        // All four reads check isNull because every column may be NULL; with offset 0, udn comes
        // from column 1 and value from column 3.
        SettingEntry entity = new SettingEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // udn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SettingEntry entity, int offset) {
        // Refills an existing entry in place, id included, from the same columns the
        // constructor-based readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUdn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SettingEntry entity, long rowId) {
        // Copies the id SQLite assigned on insert into the entry and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SettingEntry entity) {
        // Null in gives null out, without touching the entry.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SettingEntry entity) {
        // The entity must not be null; the result is true exactly when the id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that these entries may be updated.
        return true;
    }
    
}
