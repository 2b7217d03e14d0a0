/*
 * Keeps per-account tag files in a "Pres" folder under the contact offline log directory, deleting
 * each one when it grows past a size limit or before a full fetch. getCacheFile resolves a file by
 * name and creates it empty when it is absent. The trim and clear methods pass it the current
 * user's UDN plus a fixed suffix. The on* methods are callback points with empty bodies, invoked
 * by the trim methods and the group parsing code.
 */
package app.contact.udn;

import app.settings.ManageUtil;
import app.settings.UserData;
import app.util2.LogUtil2;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.File;
import java.io.IOException;

public class CacheFileManager {
    /** 获取缓存文件，不存在时创建
     * */
    public static File getCacheFile(String fileName) {
        // Returns null after logging when this directory is missing; the directory itself is never
        // created here.
        File Dir = ManageUtil.getOfflineLogDirForContact(PnasApplicationUtil.getInstance().getApplication(), "Pres");
        if (Dir.exists()) {
            File file = new File(Dir.getAbsoluteFile() + File.separator + fileName);
            if (file.exists()) {
                return file;
            }

            try {
                // A false result or an IOException both fall through to the final return null,
                // after logging.
                if (file.createNewFile()) {
                    return file;
                }
                else {
                    LogUtil2.error("PS_Log", "make file failure: " + file.getAbsoluteFile());
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                LogUtil2.error("PS_Log", "make file failure: " + file.getAbsoluteFile());
            }
        }
        else {
            LogUtil2.error("PS_Log", "getFile Dir no exists");
        }
        return null;
    }

    /** 组群标记文件过大时删除 */
    public static void trimGroupTagFile() {
        File groupFile = getCacheFile(UserData.getUdn() + "_Groups");
        if (groupFile != null && groupFile.exists()) {
            // Above 1,000,000 bytes the group file is deleted. The contact tag file uses a limit
            // ten times larger, 10,000,000.
            if (groupFile.length() > 1000 * 1000L) {
                groupFile.delete();
            } else {
                onGroupFileKept();
            }
        }
    }

    /** 删除组群标记文件，全量获取组群前调用 */
    public static void clearGroupLog() {
        File groupFile = getCacheFile(UserData.getUdn() + "_Groups");
        // getCacheFile creates the file when it is missing, so this may create an empty file and
        // then delete it.
        if (groupFile != null) {
            groupFile.delete();
        }
    }

    /** 删除联系人标记文件，全量获取联系人前调用 */
    public static void clearAllContactLog() {
        File contactFile = getCacheFile(UserData.getUdn() + "_AllContactDBTag");
        if (contactFile != null) {
            contactFile.delete();
        }
    }

    public static void onGroupFileKept() {
    }

    public static void onParseStart() {
    }

    public static void onContactFileKept() {
    }

    public static void onSyncStart() {
    }

    /** 联系人标记文件过大时删除 */
    public static void trimContactTagFile() {
        File contactFile = getCacheFile(UserData.getUdn() + "_AllContactDBTag");
        if (contactFile != null && contactFile.exists()) {
            if (contactFile.length() > 10 * 1000 * 1000) {
                contactFile.delete();
            } else {
                onContactFileKept();
            }
        }
    }
}
