/*
 * Maps UdnVpnid objects to and from the two-column UDN_VPNID table, where the text UDN column is
 * the primary key and ORG_VPN_ID is nullable text. The static createTable and dropTable methods
 * manage the schema. bindValues turns an entity into statement parameters for writes. readKey and
 * the readEntity overloads rebuild keys and objects from a cursor row, starting at a given column
 * offset.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syvivel.api.UdnVpnid;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UDN_VPNID".
*/
public class UdnVpnidDao extends AbstractDao<UdnVpnid, String> {

    /**
     * This must stay equal to the quoted table name in createTable and dropTable, because that SQL
     * spells out the name instead of reading this constant.
     */
    public static final String TABLENAME = "UDN_VPNID";

    /**
     * Properties of entity UdnVpnid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the column offsets used in readEntity. The bind indexes are one
         * higher because statement parameters start at 1. The true flag marks Udn as the primary
         * key.
         */
        public final static Property Udn = new Property(0, String.class, "udn", true, "UDN");
        public final static Property OrgVpnId = new Property(1, String.class, "orgVpnId", false, "ORG_VPN_ID");
    }

    public UdnVpnidDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "UDN_VPNID" (...), so
        // the call is a no-op when the table already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UDN_VPNID\" (" +
                "\"UDN\" TEXT PRIMARY KEY NOT NULL ," + // 0: udn
                "\"ORG_VPN_ID\" TEXT);"); // 1: orgVpnId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UDN_VPNID\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UdnVpnid entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        String udn = entity.getUdn();
        // A null udn leaves parameter 1 as NULL, which the NOT NULL primary key column rejects on
        // insert.
        if (udn != null) {
            stmt.bindString(1, udn);
        }
 
        String orgVpnId = entity.getOrgVpnId();
        if (orgVpnId != null) {
            stmt.bindString(2, orgVpnId);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UdnVpnid entity) {
        // This binds the same way as the DatabaseStatement overload, but for the raw Android
        // statement type, so both must change together when columns change.
        stmt.clearBindings();
 
        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(1, udn);
        }
 
        String orgVpnId = entity.getOrgVpnId();
        if (orgVpnId != null) {
            stmt.bindString(2, orgVpnId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. With offset 0 it is read from column 0;
        // with offset 2 it comes from column 2 of a wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UdnVpnid readEntity(Cursor cursor, int offset) {
        // For example, with offset 3, udn comes from column 3 and orgVpnId from column 4. SQL NULL
        // becomes a Java null.
        UdnVpnid entity = new UdnVpnid(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // udn
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // orgVpnId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UdnVpnid entity, int offset) {
        // This refreshes an existing instance in place, using the same column layout as the
        // constructing overload.
        entity.setUdn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrgVpnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(UdnVpnid entity, long rowId) {
        // The key is the udn the caller supplied, so the SQLite rowId is not used.
        return entity.getUdn();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UdnVpnid entity) {
        if(entity != null) {
            return entity.getUdn();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UdnVpnid entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getUdn() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

}
