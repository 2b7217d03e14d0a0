/*
 * greenDAO DAO that maps ContactVersionEntry to the CONTACT_VERSION table, which has a UDN text
 * primary key and an integer VERSION. It creates and drops the table, binds entity fields to
 * statements in column order, and rebuilds entities from cursor columns starting at a given
 * offset. The key is the UDN itself, so an insert never replaces it with the row id. UdnVpnid also
 * deletes rows of this table by UDN, using raw SQL outside this DAO.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import app.contact.udn.ContactVersionEntry;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ContactVersionDao extends AbstractDao<ContactVersionEntry, String> {

    public static final String TABLENAME = "CONTACT_VERSION";

    /**
     * Properties of entity ContactVersionEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets used by readEntity; statement bind indexes are
         * one higher.
         */
        public final static Property Udn = new Property(0, String.class, "udn", true, "UDN");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
    }


    public ContactVersionDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_VERSION\" (" + //
                "\"UDN\" TEXT PRIMARY KEY NOT NULL ," + // 0: udn
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ContactVersionEntry entity) {
        // clearBindings first resets every parameter to NULL. So a null udn leaves parameter 1
        // NULL, and SQLite rejects that row under the NOT NULL primary key.
        stmt.clearBindings();

        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(1, udn);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ContactVersionEntry entity) {
        // Binds exactly as the DatabaseStatement overload does, but on a raw Android statement;
        // the two must change together.
        stmt.clearBindings();

        String udn = entity.getUdn();
        if (udn != null) {
            stmt.bindString(1, udn);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; for example, offset 3 reads
        // the UDN from column 3 and the version from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ContactVersionEntry readEntity(Cursor cursor, int offset) {
        // A NULL UDN column becomes a null udn; version uses getInt, which reads NULL as 0.
        ContactVersionEntry entity = new ContactVersionEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // udn
                cursor.getInt(offset + 1) // version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ContactVersionEntry entity, int offset) {
        entity.setUdn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
    }

    @Override
    public final String updateKeyAfterInsert(ContactVersionEntry entity, long rowId) {
        // rowId is ignored, because the key is the UDN and not SQLite's row id.
        return entityKey(entity);
    }

    public final String entityKey(ContactVersionEntry entity) {
        return entity.getUdn();
    }

    @Override
    public String getKey(ContactVersionEntry entity) {
        if (entity != null) {
            return entity.getUdn();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactVersionEntry entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getUdn() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
