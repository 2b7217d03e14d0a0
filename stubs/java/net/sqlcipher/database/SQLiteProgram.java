package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteProgram, the base of its statements (see SQLiteDatabase): the
 * library's DatabaseUtils, which its MatrixCursor calls, passes a SQLiteStatement on as one, and
 * the JVM refuses to load that class unless the stand-in statement is of this type.
 */
public abstract class SQLiteProgram {
}
