package net.sqlcipher;

/**
 * Stand-in for SQLCipher's SQLException (the 4.5.4 library has none under this name): an
 * android.database.SQLException, so both kinds of catch see it.
 */
public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
