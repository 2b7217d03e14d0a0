/*
 * Manages the app's SQLCipher database: it builds the schema on first open and brings older schema
 * versions up to date one step at a time. The static helpers look up tables and columns in
 * sqlite_master and add columns with ALTER TABLE. The nested helper picks the database file name
 * from the device model and the package, creates the call-log, message, conversation, settings and
 * key tables, and in onUpgrade runs every step whose threshold is above the stored version. It
 * then calls onCreate to add any table that is still missing. Some steps also create or move
 * external-storage directories, or start threads that rewrite stored rows.
 */
package app.database;

import app.settings.DatabaseMigrationUtil;
import app.settings.DeviceModelUtil;
import app.settings.ManageUtil;
import app.settings.SettingDataProvider;
import app.settings.SettingEntry;
import app.util2.FileUtil2;
import app.util2.LogUtil2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.api.ZenlavioManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Static schema helpers used by the upgrade steps below, plus the open helper that owns creation
 * and migration of the database.
 */
public class DatabaseUtil {

    /**
     * Same as alterTableAddColumn; the upgrade steps call this name.
     */
    public static void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        alterTableAddColumn(db, tableName, columnName, columnType);
    }

    /**
     * Delegates to queryTableExists, which returns false rather than throwing when the lookup
     * fails.
     */
    public static boolean hasTable(SQLiteDatabase db, String tableName) {
        return queryTableExists(db, tableName);
    }

    /**
     * Delegates to queryColumnExists; later upgrade steps pair it with hasTable so that an ALTER
     * TABLE is not repeated on a column that already exists.
     */
    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        return queryColumnExists(db, tableName, columnName);
    }

    /**
     * Identifiers cannot be bound as query parameters, so the table, column and type are joined
     * into the statement text. columnType may carry a default clause, as in "INTEGER DEFAULT 0". A
     * duplicate column or a missing table makes execSQL throw SQLiteException, which some callers
     * catch and others do not.
     */
    public static void alterTableAddColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + columnType);
    }

    /**
     * Decides by text rather than by schema metadata: it matches the row in sqlite_master named
     * tableName whose stored CREATE statement contains columnName anywhere. It returns false on
     * any exception after logging it.
     */
    public static boolean queryColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean exists = false;

        try {
            // The pattern is "%" + columnName + "%". For column "mode", any CREATE text containing
            // "mode" as a substring counts as a match.
            String query = "SELECT * FROM sqlite_master WHERE name=? AND sql like ?";
            cursor = db.rawQuery(query, new String[]{tableName, "%" + columnName + "%"});

            // A returned row means the LIKE matched; the row's contents are never read.
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            LogUtil2.error("SIP ACC_DB", "isFieldExists exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Returns true only for an entry of type 'table', so an index or view with the same name does
     * not count. Errors are logged and give false.
     */
    public static boolean queryTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        boolean exists = false;

        try {
            // COUNT(*) returns exactly one row, 0 or 1 here, because names in sqlite_master are
            // unique per object.
            String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
            String[] selectionArgs = new String[]{"table", tableName};
            cursor = db.rawQuery(query, selectionArgs);

            // moveToFirst positions on that single count row; without it getInt(0) would have no
            // row to read.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                exists = count > 0;
            }
        } catch (Exception e) {
            LogUtil2.error("SIP ACC_DB", "isTableExists exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * SQLiteOpenHelper calls onCreate when the database file has no schema yet, and onUpgrade when
     * the stored version is below the one passed to super.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Chooses the file name, so each name maps to a separate database. For any of the three
         * device checks it returns "com." + StringUtil.SnaeName + ".sea.db". Otherwise a package
         * name containing "com.lackbread.snae" gives "com.sane.db", and any other package gives
         * ZenlavioManager.DATABASE_NAME.
         */
        public static String resolveDatabaseName(Context context) {
            if (DeviceModelUtil.needsMptt() || DeviceModelUtil.isVm750d() || DeviceModelUtil.isSc780()) {
                return "com." + StringUtil.SnaeName + ".sea.db";
            }

            // Reached only when none of the device checks matched; the package name itself is
            // never returned, only used to choose between the two fixed names.
            PackageInfo packageInfo = ManageUtil.getPackageInfo2(context);
            String packageName = packageInfo.packageName;

            if (packageName.contains("com.lackbread.snae")) {
                packageName = "com.sane.db";
            } else {
                packageName = ZenlavioManager.DATABASE_NAME;
            }

            return packageName;
        }

        /**
         * The name is resolved once per construction. When the version passed here is raised, add
         * a matching "oldVersion < N" block to onUpgrade and the same table change to onCreate,
         * because a fresh install runs only onCreate.
         */
        public DatabaseHelper(Context context) {
            // 3102 is the current schema version
            super(context, resolveDatabaseName(context), null, 3102);
            LogUtil2.error("SIP ACC_DB", "DatabaseHelper ");
        }

        /**
         * Every statement uses CREATE TABLE IF NOT EXISTS. That lets onUpgrade call this method at
         * its end to recreate dropped tables with the current columns without touching tables that
         * already exist.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // database initialization
            LogUtil2.error("SIP ACC_DB", "onCreate(SQLiteDatabase db) ");
            // This column list must match the final state reached by the upgrade steps on
            // messages, conversations and other tables, since new installs never run those steps.
            db.execSQL("CREATE TABLE IF NOT EXISTS calllogs ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "numberlabel TEXT,"
                    + "numbertype INTEGER,"
                    + "date INTEGER,"
                    + "duration INTEGER,"
                    + "new INTEGER,"
                    + "number TEXT,"
                    + "type INTEGER,"
                    + "account_id INTEGER,"
                    + "status_code INTEGER,"
                    + "status_text TEXT,"
                    + "opt_call_type_desc INTEGER,"
                    + "opt_priority_attribute INTEGER,"
                    + "opt_e2ee_enable BOOLEAN,"
                    + "opt_call_priority INTEGER,"
                    + "opt_foaoroacsu_indicate INTEGER,"
                    + "current_record_path TEXT,"
                    + "username TEXT"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS messages ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "conversation_key INTEGER,"
                    + "account TEXT,"
                    + "sender TEXT,"
                    + "receiver TEXT,"
                    + "contact TEXT,"
                    + "body TEXT,"
                    + "mime_type TEXT,"
                    + "type INTEGER,"
                    + "date INTEGER,"
                    + "status INTEGER,"
                    + "read BOOLEAN,"
                    + "full_sender TEXT,"
                    + "body_type INTEGER,"
                    + "mode INTEGER,"
                    + "encode_type INTEGER,"
                    + "message_e2ee_needed BOOLEAN,"
                    + "e2ee_key TEXT,"
                    + "message_send_udn TEXT,"
                    + "im_server TEXT,"
                    + "im_file_local_path TEXT,"
                    + "im_file_temp_local_path TEXT,"
                    + "im_file_name_before_download TEXT,"
                    + "im_trumbnail_file_path TEXT,"
                    + "im_auth_grant_mt TEXT,"
                    + "im_remote_file_path TEXT,"
                    + "im_remote_trumbnail_file_path TEXT,"
                    + "im_status_code INTEGER,"
                    + "message_size INTEGER,"
                    + "message_transmission_size INTEGER,"
                    + "file_decrypt_file_path TEXT,"
                    + "im_encrypt_code INTEGER,"
                    + "message_repeat_check_postfix INTEGER"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS conversations("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "account_user_name TEXT,"
                    + "conversation_from TEXT,"
                    + "full_from TEXT,"
                    + "date INTEGER,"
                    + "message_un_read_count INTEGER,"
                    + "message_body TEXT,"
                    + "message_read BOOLEAN,"
                    + "type INTEGER,"
                    + "top INTEGER,"
                    + "mode INTEGER,"
                    + "message_send_udn TEXT,"
                    + "message_sum INTEGER,"
                    + "message_un_read_voice_call_type INTEGER,"
                    + "message_un_read_video_call_type INTEGER"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS status_message("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user_name TEXT,"
                    + "status_message_code TEXT,"
                    + "status_message_description TEXT"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS callsoundrecord"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "number TEXT,"
                    + "type INTEGER,"
                    + "username TEXT,"
                    + "date INTEGER,"
                    + "callid INTEGER,"
                    + "callstart INTEGER,"
                    + "path TEXT,"
                    + "duration INTEGER,"
                    + "callnumber TEXT"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS message_disturbing("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "account_user_name TEXT,"
                    + "message_from TEXT,"
                    + "message_no_disturbing INTEGER"
                    + ");");

            // Key/value rows scoped by udn; upgrade step 9 creates the same table for databases
            // older than version 9.
            db.execSQL("CREATE TABLE IF NOT EXISTS setting_data("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "udn TEXT,"
                    + "key TEXT,"
                    + "value TEXT"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS kmc_data("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "udn TEXT,"
                    + "version INTEGER,"
                    + "kmc_content TEXT,"
                    + "kmc_status INTEGER,"
                    + "kmc_arc4_num INTEGER,"
                    + "kmc_aes128_num INTEGER,"
                    + "kmc_aes256_num INTEGER"
                    + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS qmkey_data_table("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "create_time INTEGER,"
                    + "session_id TEXT,"
                    + "encrypt_qm_key_handle INTEGER,"
                    + "qm_key_handle INTEGER,"
                    + "qm_key_device_id TEXT,"
                    + "qm_key TEXT"
                    + ");");
        }

        /**
         * The steps are cumulative, not exclusive: each block runs when oldVersion is below its
         * threshold, in ascending order. Starting from 3001, only the 3100 and 3102 blocks run.
         * Starting from 3, the blocks from 4 on run, including the reset at 4, and onCreate then
         * restores the dropped tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil2.warn("SIP ACC_DB", "Upgrading database from version " + oldVersion + " to " + newVersion);

            // A SQLiteException here is caught and logged, so the later steps still run if this
            // column cannot be added.
            if (oldVersion < 2) {
                try {
                    // add message_repeat_check_postfix column
                    DatabaseUtil.addColumn(db, "messages",
                            "message_repeat_check_postfix", "INTEGER DEFAULT 0");
                    // update records
                    db.execSQL("UPDATE messages SET message_repeat_check_postfix= 0");
                    LogUtil2.debug("SIP ACC_DB",
                            "Upgrade FIELD_MESSAGE_REPEAT_CHECK_POSTFIX done!");
                } catch (SQLiteException e) {
                    LogUtil2.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            if (oldVersion < 3) {
                try {
                    // add im_file_temp_local_path column
                    DatabaseUtil.addColumn(db, "messages",
                            "im_file_temp_local_path", "TEXT");
                    // update records
                    db.execSQL("UPDATE messages SET im_file_temp_local_path");
                    LogUtil2.debug("SIP ACC_DB",
                            "Upgrade FIELD_IM_FILE_TEMP_LOCAL_PATH done!");
                } catch (SQLiteException e) {
                    LogUtil2.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Drops five tables, including accounts, which onCreate does not recreate. The other
            // four come back with the full current schema through the onCreate call at the end of
            // this method, so their old rows are lost.
            if (oldVersion < 4) {
                // reset database
                db.execSQL("DROP TABLE IF EXISTS accounts");
                db.execSQL("DROP TABLE IF EXISTS calllogs");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS conversations");
                db.execSQL("DROP TABLE IF EXISTS status_message");
                // Creates the IM directories under external storage, since this reset starts
                // message storage afresh.
                createAppDirectories();
            }

            // Uses only a table check, with no column check. After the reset above, messages is
            // gone and this is skipped. Starting from exactly 4, the table exists and the column
            // is added.
            if (oldVersion < 5) {
                if (hasTable(db, "messages")) {
                    DatabaseUtil.addColumn(db, "messages",
                            "account", "TEXT");
                }
            }

            if (oldVersion < 6) {
                // After the column is added, a background thread runs the two migrations, and
                // onUpgrade does not wait for them to finish. The catch covers the ALTER and
                // UPDATE on this thread, not the work inside the thread.
                try {
                    // add mode column
                    DatabaseUtil.addColumn(db, "conversations",
                            "mode", "INTEGER DEFAULT 0");
                    // update records
                    db.execSQL("UPDATE conversations SET mode=0");
                    LogUtil2.debug("SIP ACC_DB",
                            "Upgrade FIELD_MODE done!");
                    // create update db data thread
                    new Thread("SIP ACC_DB") {
                        @Override
                        public void run() {
                            super.run();
                            DatabaseMigrationUtil.updateConversationModes();
                            DatabaseMigrationUtil.updateMessageStatuses();
                        }
                    }.start();
                } catch (SQLiteException e) {
                    LogUtil2.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Adds both columns only when conversations exists. In either case it then runs the
            // settings migration in SettingEntry.
            if (oldVersion < 7) {
                if (hasTable(db, "conversations")) {
                    // add message_send_udn & message_sum column
                    DatabaseUtil.addColumn(db, "conversations",
                            "message_send_udn", "TEXT");
                    DatabaseUtil.addColumn(db, "conversations",
                            "message_sum", "INTEGER");
                }
                SettingEntry.migrateLegacyTrayDb();
            }

            // Moves the legacy directory first, then starts a thread that updates stored
            // call-record, message and call-log paths without waiting for it.
            if (oldVersion < 8) {
                // move /sdcard/MPTT to the documents root directory
                moveLegacyDirectory();
                try {
                    new Thread("SIP ACC_DB") {
                        @Override
                        public void run() {
                            super.run();
                            DatabaseMigrationUtil.updateCallRecordPaths();
                            DatabaseMigrationUtil.updateMessagePaths();
                            DatabaseMigrationUtil.updateCallLogPaths();
                        }
                    }.start();
                } catch (SQLiteException e) {
                    LogUtil2.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // The migration call is inside the table check, so it runs only when setting_data was
            // created by this step.
            if (oldVersion < 9) {
                if (!hasTable(db, "setting_data")) {
                    // add setting_data table
                    db.execSQL("CREATE TABLE IF NOT EXISTS setting_data("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "udn TEXT,"
                            + "key TEXT,"
                            + "value TEXT"
                            + ");");
                    SettingDataProvider.migrateFromDatabase(db);
                }
            }

            // Threshold 3000 follows 9 directly, so a database at any version from 9 to 2999 takes
            // this step.
            if (oldVersion < 3000) {
                // The guard keeps this step from failing when the table was dropped above or the
                // column is already there.
                if (hasTable(db, "messages") && !hasColumn(db, "messages",
                        "message_transmission_size")) {
                    // add message_transmission_size column
                    DatabaseUtil.addColumn(db, "messages",
                            "message_transmission_size", "INTEGER");
                }
            }

            // Only message_un_read_voice_call_type is checked. The video column is added alongside
            // it on the assumption that the two are present or absent together.
            if (oldVersion < 3001) {
                if (hasTable(db, "conversations") && !hasColumn(db, "conversations",
                        "message_un_read_voice_call_type")) {
                    // add un_read voice and video call type columns
                    DatabaseUtil.addColumn(db, "conversations",
                            "message_un_read_voice_call_type", "INTEGER");
                    DatabaseUtil.addColumn(db, "conversations",
                            "message_un_read_video_call_type", "INTEGER");
                }
            }

            // The table check keeps this step from repeating work when kmc_data already exists;
            // CREATE TABLE IF NOT EXISTS would skip it anyway.
            if (oldVersion < 3100) {
                if (!hasTable(db, "kmc_data")) {
                    // add kmc_data table
                    db.execSQL("CREATE TABLE IF NOT EXISTS kmc_data("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "udn TEXT,"
                            + "version INTEGER,"
                            + "kmc_content TEXT,"
                            + "kmc_status INTEGER,"
                            + "kmc_arc4_num INTEGER,"
                            + "kmc_aes128_num INTEGER,"
                            + "kmc_aes256_num INTEGER"
                            + ");");
                }
            }

            // The last step, matching version 3102 passed to super in the constructor.
            if (oldVersion < 3102) {
                if (!hasTable(db, "qmkey_data_table")) {
                    // add qmkey_data_table table
                    db.execSQL("CREATE TABLE IF NOT EXISTS qmkey_data_table("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "create_time INTEGER,"
                            + "session_id TEXT,"
                            + "encrypt_qm_key_handle INTEGER,"
                            + "qm_key_handle INTEGER,"
                            + "qm_key_device_id TEXT,"
                            + "qm_key TEXT"
                            + ");");
                }
            }
            // Runs after all steps so that any table dropped or never created along the way exists
            // with the current columns; existing tables are left as they are.
            onCreate(db);
        }

        /**
         * Create the external storage directories for IM
         */
        public final void createAppDirectories() {
            // The path is the external storage root plus "MPTT/", with a trailing separator so the
            // three folder names can be appended directly.
            String path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "MPTT" + File.separator;
            FileUtil2.createDirectory(new File(path + "im_decrypt"));
            FileUtil2.createDirectory(new File(path + "im_temp"));
            FileUtil2.createDirectory(new File(path + "message"));
        }

        /**
         * Move /sdcard/MPTT to the documents root directory
         */
        public final void moveLegacyDirectory() {
            // The source is a fixed path, and the destination comes from
            // ManageUtil.getDocumentsRootDir.
            String originPath = "/sdcard/MPTT";
            String newPath = ManageUtil.getDocumentsRootDir().getAbsolutePath();
            LogUtil2.debug("SIP ACC_DB",
                    "mv -n " + originPath + " " + newPath);
            File file = new File(originPath);
            // Nothing runs when the legacy directory is absent, so a device that never had it
            // skips both the move and the .nomedia step.
            if (file.exists()) {
                List<String> command = new ArrayList<>();
                command.add("mv");
                command.add("-n");
                command.add(originPath);
                command.add(newPath);
                try {
                    // exec starts mv as a separate process; "-n" tells mv not to overwrite files
                    // already at the destination. Any exception from exec or from creating the
                    // file below is logged and not rethrown.
                    Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
                    file = new File(newPath);
                    if (file.exists()) {
                        // Android's media scanner skips directories that contain a .nomedia file,
                        // so files here stay out of galleries and media players. A false return
                        // from createNewFile is only logged.
                        File nomediaFile = new File(newPath + File.separator + ".nomedia");
                        if (!nomediaFile.exists() && !nomediaFile.createNewFile()) {
                            LogUtil2.error("SIP ACC_DB", "nomediaFile.createNewFile false");
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.error("SIP ACC_DB",
                            "move MPTT to .MPTT failed: " + e.getMessage(), e);
                }
            }
        }
    }

}
