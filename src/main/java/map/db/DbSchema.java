/*
 * Subclasses supply the name, the version and the table setup; DbOpenHelper gives the version to
 * SQLiteOpenHelper and forwards onCreate and onUpgrade here.
 */
package map.db;

import android.database.sqlite.SQLiteDatabase;

/** One database of EntityDao: its file name and version, and how its tables are made and upgraded. */
public abstract class DbSchema {

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
