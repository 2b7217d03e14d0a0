package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteStatement, handing on to Android's statement (see
 * SQLiteDatabase). Only the members greenDAO's statement wrapper calls are here.
 */
public class SQLiteStatement extends SQLiteProgram {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void execute() {
        try {
            statement.execute();
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public long executeInsert() {
        try {
            return statement.executeInsert();
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * Unlike execute and executeInsert, this does not catch Android's exceptions, so a failure
     * such as a query with no row reaches the caller as Android's exception type, whereas
     * SQLCipher's statement raises its own types.
     */
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}
