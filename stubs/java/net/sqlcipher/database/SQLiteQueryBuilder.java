package net.sqlcipher.database;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's SQLiteQueryBuilder, handing on to Android's query builder over the
 * stand-in database (see SQLiteDatabase).
 */
public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public String getTables() {
        return builder.getTables();
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        try {
            // Gives an Android cursor inside a CursorWrapper, not the SQLCipher SQLiteCursor that
            // the library's own query returns.
            return SQLiteDatabase.wrap(builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
