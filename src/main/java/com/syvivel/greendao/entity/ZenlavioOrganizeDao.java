/*
 * Maps ZenlavioOrganize objects to the three-column ZENLAVIO_ORGANIZE table, keyed by the text
 * VPN_ID column, with nullable VPN_NAME and PARENT_VPN_ID. createTable and dropTable manage the
 * schema. bindValues converts an entity into statement parameters, and readKey and the readEntity
 * overloads rebuild keys and objects from a cursor row starting at a given column offset.
 * PARENT_VPN_ID is plain text with no foreign-key constraint, so the schema does not tie it to
 * another row's VPN_ID.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syvivel.api.ZenlavioOrganize;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZENLAVIO_ORGANIZE".
*/
public class ZenlavioOrganizeDao extends AbstractDao<ZenlavioOrganize, String> {

    /**
     * This must equal the quoted name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ZENLAVIO_ORGANIZE";

    /**
     * Properties of entity ZenlavioOrganize.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets in readEntity, and bind indexes are these plus
         * one. Only VpnId is flagged as the primary key.
         */
        public final static Property VpnId = new Property(0, String.class, "vpnId", true, "VPN_ID");
        public final static Property VpnName = new Property(1, String.class, "vpnName", false, "VPN_NAME");
        public final static Property ParentVpnId = new Property(2, String.class, "parentVpnId", false, "PARENT_VPN_ID");
    }

    public ZenlavioOrganizeDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the statement gains IF NOT EXISTS, so repeated calls leave an
        // existing table untouched.
        db.execSQL("CREATE TABLE " + constraint + "\"ZENLAVIO_ORGANIZE\" (" +
                "\"VPN_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: vpnId
                "\"VPN_NAME\" TEXT," + // 1: vpnName
                "\"PARENT_VPN_ID\" TEXT);"); // 2: parentVpnId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZENLAVIO_ORGANIZE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ZenlavioOrganize entity) {
        // Clearing first matters because null fields are skipped below. Otherwise a reused
        // statement would keep the previous entity's string in that slot instead of NULL.
        stmt.clearBindings();
 
        String vpnId = entity.getVpnId();
        if (vpnId != null) {
            // A null vpnId leaves parameter 1 as NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, vpnId);
        }
 
        String vpnName = entity.getVpnName();
        if (vpnName != null) {
            stmt.bindString(2, vpnName);
        }
 
        // A null parentVpnId is stored as SQL NULL, and readEntity turns it back into a Java null.
        String parentVpnId = entity.getParentVpnId();
        if (parentVpnId != null) {
            stmt.bindString(3, parentVpnId);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ZenlavioOrganize entity) {
        // This mirrors the DatabaseStatement overload for the Android statement type, so both need
        // the same changes.
        stmt.clearBindings();
 
        String vpnId = entity.getVpnId();
        if (vpnId != null) {
            stmt.bindString(1, vpnId);
        }
 
        String vpnName = entity.getVpnName();
        if (vpnName != null) {
            stmt.bindString(2, vpnName);
        }
 
        String parentVpnId = entity.getParentVpnId();
        if (parentVpnId != null) {
            stmt.bindString(3, parentVpnId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZenlavioOrganize readEntity(Cursor cursor, int offset) {
        // For example, with offset 2, vpnId is column 2, vpnName column 3 and parentVpnId column
        // 4.
        ZenlavioOrganize entity = new ZenlavioOrganize(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // vpnId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vpnName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // parentVpnId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZenlavioOrganize entity, int offset) {
        // This overwrites all three fields of an existing instance, using the same offsets as the
        // constructing overload.
        entity.setVpnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVpnName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentVpnId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(ZenlavioOrganize entity, long rowId) {
        // The key is the caller-supplied vpnId, so the SQLite rowId is not used.
        return entity.getVpnId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ZenlavioOrganize entity) {
        if(entity != null) {
            return entity.getVpnId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZenlavioOrganize entity) {
        // This calls getVpnId on the argument, so it needs a non-null entity, unlike getKey.
        return entity.getVpnId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

}
