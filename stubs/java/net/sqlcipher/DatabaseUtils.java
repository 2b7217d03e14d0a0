package net.sqlcipher;

import android.content.ContentValues;

/**
 * Stand-in for SQLCipher's DatabaseUtils. The library's own class can't load beside the
 * SQLiteStatement stand-in (its statement helpers take the library's SQLiteProgram, which that
 * stand-in is not), so this takes its place with the members that the app and the library's
 * MatrixCursor call.
 */
public class DatabaseUtils {

    /** The cursor field type of a value, as MatrixCursor.getType reports it. */
    public static int getTypeOfObject(Object obj) {
        if (obj == null) {
            return Cursor.FIELD_TYPE_NULL;
        } else if (obj instanceof byte[]) {
            return Cursor.FIELD_TYPE_BLOB;
        } else if (obj instanceof Float || obj instanceof Double) {
            return Cursor.FIELD_TYPE_FLOAT;
        } else if (obj instanceof Long || obj instanceof Integer || obj instanceof Short || obj instanceof Byte) {
            return Cursor.FIELD_TYPE_INTEGER;
        }
        return Cursor.FIELD_TYPE_STRING;
    }

    /** Copies the cursor's current row into values: blobs as bytes, every other column as text. */
    public static void cursorRowToContentValues(android.database.Cursor cursor, ContentValues values) {
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                values.put(columns[i], cursor.getBlob(i));
            } else {
                values.put(columns[i], cursor.getString(i));
            }
        }
    }
}
