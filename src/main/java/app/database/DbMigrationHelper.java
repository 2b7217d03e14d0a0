/*
 * Migrates the listed greenDAO tables in three phases that must run in order. First it backs up
 * each existing table into a name_TEMP copy. Then the callback drops and recreates the whole
 * schema. Finally each backup's rows are copied into the columns both shapes share, and the backup
 * is deleted. Only tables of the passed DAO classes are backed up, so any other table the callback
 * drops comes back empty.
 */
package app.database;

import android.database.Cursor;
import android.text.TextUtils;

import app.util2.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Upgrades the greenDAO tables without losing rows: each existing table is copied to a temporary
 * table, all tables are dropped and created in their new shape, and the rows are copied back for
 * the columns both shapes have. A new NOT NULL column gets 0, or '' for text.
 */
public class DbMigrationHelper {
    private static final String TAG = "DbMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    /** The DAO master's full create and drop sets. */
    public interface DaoCallback {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, DaoCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            // A backup left by an interrupted earlier run is removed first, so the CREATE below
            // does not fail on an existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            if (tableExists(db, table)) {
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        // Dropping happens only after every backup exists, since it destroys the rows.
        callback.dropTables(db, true);
        callback.createTables(db, false);
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            // A table with no backup is new in this schema and stays empty.
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> oldColumns = new ArrayList<>();
            for (String[] column : columns(db, temp)) {
                oldColumns.add(column[0]);
            }
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Columns come from the new shape. Shared ones copy across by name. A new NOT NULL
            // column gets a literal default. A new nullable column is left out, so it takes NULL
            // or its declared default. Old-only columns disappear. Example: old (A, B) and new (A,
            // C TEXT NOT NULL) give INSERT INTO "t" ("A","C") SELECT "A",'' FROM "t_TEMP".
            for (String[] column : columns(db, table)) {
                if (oldColumns.contains(column[0])) {
                    names.add("\"" + column[0] + "\"");
                    values.add("\"" + column[0] + "\"");
                } else if ("1".equals(column[2])) {
                    names.add("\"" + column[0] + "\"");
                    values.add(column[1].toUpperCase().contains("TEXT") ? "''" : "0");
                }
            }
            if (!names.isEmpty()) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", names) + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            }
            // The backup is dropped even when no column could be copied.
            db.execSQL("DROP TABLE \"" + temp + "\"");
            LogUtil2.info(TAG, "migrated " + table);
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** name, type and notnull ("1" or "0") of each column. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                list.add(new String[]{cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("notnull"))});
            }
        }
        return list;
    }
}
