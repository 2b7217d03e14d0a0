package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteProgram, the base of SQLiteStatement (see SQLiteDatabase). The
 * library's DatabaseUtils binds arguments to a program through these members.
 */
public abstract class SQLiteProgram {

    public abstract void bindNull(int index);

    public abstract void bindLong(int index, long value);

    public abstract void bindDouble(int index, double value);

    public abstract void bindString(int index, String value);

    public abstract void bindBlob(int index, byte[] value);
}
