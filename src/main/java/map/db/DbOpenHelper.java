/*
 * Adapts SQLiteOpenHelper to a DbSchema: the schema's version decides when an upgrade runs, and
 * create and upgrade are passed straight to the schema.
 */
package map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens a schema's database and hands creation and upgrades to the schema. */
public class DbOpenHelper extends SQLiteOpenHelper {
    private final DbSchema schema;

    public DbOpenHelper(Context context, String name, DbSchema schema) {
        // The file name comes from the caller, not from the schema, and the null factory means
        // default cursors are used.
        super(context, name, null, schema.getDatabaseVersion());
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schema.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schema.onUpgrade(db, oldVersion, newVersion);
    }
}
