/*
 * Maps GdnUdn entities to the GDN_UDN table for greenDAO. Each row is keyed by the text GDN and
 * carries member lists in UDNS through UDNS10, plus a NUM count. The Properties ordinals fix the
 * column order that both bindValues overloads and both readEntity methods rely on: ordinal n is
 * bound at statement index n + 1 and read at cursor offset + n. Since the key is the GDN string
 * rather than the SQLite row id, inserts keep the entity's own key. Adding or reordering a column
 * means changing createTable, Properties, the binders and the readers together.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import app.contact.udn.GdnUdn;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "GDN_UDN".
  * Of the member columns only UDNS has accessors on GdnUdn; UDNS2 to UDNS10 are read and written
  * through its public fields.
*/
public class GdnUdnDao extends AbstractDao<GdnUdn, String> {

    public static final String TABLENAME = "GDN_UDN";

    /**
     * Properties of entity GdnUdn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Gdn is the primary key (the fourth argument is true), and ContactCount's column is named
         * NUM rather than after the property.
         */
        public final static Property Gdn = new Property(0, String.class, "gdn", true, "GDN");
        public final static Property Udns = new Property(1, String.class, "udns", false, "UDNS");
        public final static Property Udns2 = new Property(2, String.class, "udns2", false, "UDNS2");
        public final static Property Udns3 = new Property(3, String.class, "udns3", false, "UDNS3");
        public final static Property Udns4 = new Property(4, String.class, "udns4", false, "UDNS4");
        public final static Property Udns5 = new Property(5, String.class, "udns5", false, "UDNS5");
        public final static Property Udns6 = new Property(6, String.class, "udns6", false, "UDNS6");
        public final static Property Udns7 = new Property(7, String.class, "udns7", false, "UDNS7");
        public final static Property Udns8 = new Property(8, String.class, "udns8", false, "UDNS8");
        public final static Property Udns9 = new Property(9, String.class, "udns9", false, "UDNS9");
        public final static Property Udns10 = new Property(10, String.class, "udns10", false, "UDNS10");
        public final static Property ContactCount = new Property(11, int.class, "contactCount", false, "NUM");
    }


    public GdnUdnDao(DaoConfig config) {
        super(config);
    }
    
    public GdnUdnDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS "GDN_UDN" (...), so a
        // second call leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GDN_UDN\" (" + //
                "\"GDN\" TEXT PRIMARY KEY NOT NULL ," + // 0: gdn
                "\"UDNS\" TEXT ," + // 1: udns
                "\"UDNS2\" TEXT ," + // 2: udns2
                "\"UDNS3\" TEXT ," + // 3: udns3
                "\"UDNS4\" TEXT ," + // 4: udns4
                "\"UDNS5\" TEXT ," + // 5: udns5
                "\"UDNS6\" TEXT ," + // 6: udns6
                "\"UDNS7\" TEXT ," + // 7: udns7
                "\"UDNS8\" TEXT ," + // 8: udns8
                "\"UDNS9\" TEXT ," + // 9: udns9
                "\"UDNS10\" TEXT ," + // 10: udns10
                "\"NUM\" INTEGER NOT NULL);"); // 11: contactCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GDN_UDN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GdnUdn entity) {
        // Bindings are cleared first because a statement may be reused across entities. A null
        // field binds nothing below, so without clearing it would keep the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
 
        String gdn = entity.getGdn();
        if (gdn != null) {
            // Indexes are 1-based: gdn goes to 1, udns to 2, udns2 to 3, and so on up to udns10 at
            // 11.
            stmt.bindString(1, gdn);
        }
 
        String udns = entity.getUdns();
        if (udns != null) {
            stmt.bindString(2, udns);
        }
 
        String udns2 = entity.udns2;
        if (udns2 != null) {
            stmt.bindString(3, udns2);
        }
 
        String udns3 = entity.udns3;
        if (udns3 != null) {
            stmt.bindString(4, udns3);
        }
 
        String udns4 = entity.udns4;
        if (udns4 != null) {
            stmt.bindString(5, udns4);
        }
 
        String udns5 = entity.udns5;
        if (udns5 != null) {
            stmt.bindString(6, udns5);
        }
 
        String udns6 = entity.udns6;
        if (udns6 != null) {
            stmt.bindString(7, udns6);
        }
 
        String udns7 = entity.udns7;
        if (udns7 != null) {
            stmt.bindString(8, udns7);
        }
 
        String udns8 = entity.udns8;
        if (udns8 != null) {
            stmt.bindString(9, udns8);
        }
 
        String udns9 = entity.udns9;
        if (udns9 != null) {
            stmt.bindString(10, udns9);
        }
 
        String udns10 = entity.udns10;
        if (udns10 != null) {
            stmt.bindString(11, udns10);
        }
        // contactCount is an int bound as a long at index 12; it is always set because NUM is NOT
        // NULL.
        stmt.bindLong(12, entity.getContactCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GdnUdn entity) {
        // Makes the same bindings for the platform SQLiteStatement; keep both overloads identical
        // when columns change.
        stmt.clearBindings();
 
        String gdn = entity.getGdn();
        if (gdn != null) {
            stmt.bindString(1, gdn);
        }
 
        String udns = entity.getUdns();
        if (udns != null) {
            stmt.bindString(2, udns);
        }
 
        String udns2 = entity.udns2;
        if (udns2 != null) {
            stmt.bindString(3, udns2);
        }
 
        String udns3 = entity.udns3;
        if (udns3 != null) {
            stmt.bindString(4, udns3);
        }
 
        String udns4 = entity.udns4;
        if (udns4 != null) {
            stmt.bindString(5, udns4);
        }
 
        String udns5 = entity.udns5;
        if (udns5 != null) {
            stmt.bindString(6, udns5);
        }
 
        String udns6 = entity.udns6;
        if (udns6 != null) {
            stmt.bindString(7, udns6);
        }
 
        String udns7 = entity.udns7;
        if (udns7 != null) {
            stmt.bindString(8, udns7);
        }
 
        String udns8 = entity.udns8;
        if (udns8 != null) {
            stmt.bindString(9, udns8);
        }
 
        String udns9 = entity.udns9;
        if (udns9 != null) {
            stmt.bindString(10, udns9);
        }
 
        String udns10 = entity.udns10;
        if (udns10 != null) {
            stmt.bindString(11, udns10);
        }
        stmt.bindLong(12, entity.getContactCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public GdnUdn readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. NUM is read with getInt without a NULL check,
        // which the NOT NULL column allows.
        GdnUdn entity = new GdnUdn( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // gdn
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // udns
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // udns2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // udns3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // udns4
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // udns5
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // udns6
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // udns7
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // udns8
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // udns9
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // udns10
            cursor.getInt(offset + 11) // contactCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GdnUdn entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructing
        // readEntity.
        entity.setGdn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUdns(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.udns2 = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.udns3 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.udns4 = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.udns5 = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.udns6 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.udns7 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.udns8 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.udns9 = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.udns10 = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.setContactCount(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(GdnUdn entity, long rowId) {
        // rowId is ignored because the key is the GDN text, which the entity already carries.
        return entity.getGdn();
    }
    
    @Override
    public String getKey(GdnUdn entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getGdn();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GdnUdn entity) {
        // Returns true whenever a GDN is set, so an entity counts as keyed even before it is
        // inserted.
        return entity.getGdn() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // When true, greenDAO passes inserted entities through updateKeyAfterInsert and attaches
        // them after the insert.
        return true;
    }
    
}
