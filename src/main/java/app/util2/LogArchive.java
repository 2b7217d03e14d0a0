/*
 * Packs the offline log folder into a split zip archive in the uploaded-log directory, lists or
 * deletes those archive parts and the online_logs_ files there, and reacts to four fixed message
 * bodies that run these steps or toggle logcat capture. The static logsPath is shared by the file
 * methods and filled from ManageUtil on first use, so whichever runs first fixes the directory for
 * the rest. zipLogs clears old parts before writing. The getlog and clearlog commands run their
 * file work as tasks on the service handler rather than on the caller's thread.
 */
package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.settings.ManageUtil;
import app.settings.PreferencesData;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasLogcatUtil;
import com.syvivel.service.ZenlavioService;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Zips, lists and deletes log files and handles the remote log commands.
 */
public class LogArchive {

  /**
   * Directory holding the archive parts and online logs; once set it is never recomputed, even for
   * a different Context.
   */
  public static String logsPath;

  /**
   * Does nothing when the offline log folder is missing or not a directory; otherwise errors are
   * logged and swallowed, leaving any parts already written.
   */
  public static void zipLogs(Context context) {
    File LogsFolder = ManageUtil.getOfflineLogDir(context);
    if (LogsFolder.isDirectory()) {
      if (TextUtils.isEmpty(logsPath)) {
        logsPath = ManageUtil.getUploadedLogDir(context).getPath();
      }
      // Old parts are removed first so a smaller new archive leaves no stale trailing parts that
      // listZipFiles would still return.
      deleteZipFiles(context);
      try {
        ZipFile zipFile = new ZipFile(logsPath + "/Zip21558Util.zip");
        ZipParameters parameters = new ZipParameters();
        // deflate compression, normal level
        parameters.setCompressionMethod(8);
        parameters.setCompressionLevel(5);
        // split archive into 20 MB parts
        zipFile.createZipFileFromFolder(LogsFolder, parameters, true, 20*1024*1024L);
      } catch (Exception e) {
        e.printStackTrace();
        LogUtil2.error("ZipUtil", e.toString());
        LogUtil2.debug("ZipUtil", e.toString());
      }
    }
  }

  /**
   * Deletes each entry in logsPath whose name starts with the archive base name, which covers
   * every split part; failed deletes are ignored.
   */
  public static void deleteZipFiles(Context context) {
    if (TextUtils.isEmpty(logsPath)) {
      logsPath = ManageUtil.getUploadedLogDir(context).getPath();
    }
    try {
      File ZipLogsFolder = new File(logsPath);
      if (ZipLogsFolder.exists()) {
        if (ZipLogsFolder.isDirectory()) {
          File[] files = ZipLogsFolder.listFiles();
          for (File file : files) {
            if (file.getName().startsWith("Zip21558Util")) {
              file.delete();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil2.error("ZipUtil", e.toString());
      LogUtil2.debug("ZipUtil", e.toString());
    }
  }

  /**
   * Returns the paths of the archive parts in listFiles order, unsorted; the list is empty when
   * the directory is absent or any error occurs.
   */
  public static List<String> listZipFiles(Context context) {
    List<String> LogList = new ArrayList<>();
    if (TextUtils.isEmpty(logsPath)) {
      logsPath = ManageUtil.getUploadedLogDir(context).getPath();
    }
    try {
      File ZipLogsFolder = new File(logsPath);
      if (ZipLogsFolder.exists()) {
        if (ZipLogsFolder.isDirectory()) {
          File[] files = ZipLogsFolder.listFiles();
          for (File file : files) {
            if (file.getName().startsWith("Zip21558Util")) {
              LogList.add(file.getPath());
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil2.error("ZipUtil", e.toString());
      LogUtil2.debug("ZipUtil", e.toString());
    }
    return LogList;
  }

  /**
   * Same scan as deleteZipFiles but for the online_logs_ prefix, so archive parts are left in
   * place.
   */
  public static void deleteOnlineLogs(Context context) {
    if (TextUtils.isEmpty(logsPath)) {
      logsPath = ManageUtil.getUploadedLogDir(context).getPath();
    }
    try {
      File ZipLogsFolder = new File(logsPath);
      if (ZipLogsFolder.exists()) {
        if (ZipLogsFolder.isDirectory()) {
          File[] files = ZipLogsFolder.listFiles();
          for (File file : files) {
            if (file.getName().startsWith("online_logs_")) {
              file.delete();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil2.error("ZipUtil", e.toString());
      LogUtil2.debug("ZipUtil", e.toString());
    }
  }

  /**
   * Returns true when bodyText exactly matches one of the four commands, so the caller can treat
   * the message as handled; any other text, including null, returns false with no side effect.
   */
  public static boolean handleLogCommand(final ZenlavioService service, String sendUdn, String bodyText) {
    if ("*#*#getlog#*#*".equals(bodyText)) {
      final String sender = sendUdn;
      // The command returns before the archive exists, since zipping and listing run later on the
      // service handler.
      service.getServiceHandler().post(new ZenlavioService.ServiceTask() {
        @Override
        public void execute() {
          try {
            LogArchive.zipLogs(service);
            List<String> LogList = listZipFiles(service);
            // Posts once for each archive part found; with no parts nothing is posted.
            for (String LogFile : LogList) {
              service.postEmptyTask();
            }
          } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("ZipUtil", e.toString());
          }
        }
      });
      return true;
    } else if ("*#*#openlog#*#*".equals(bodyText)) {
      // The LDB preference is set together with starting logcat; closelog clears it in the same
      // order.
      PreferencesData.getInstance().setBoolean("LDB", true);
      PnasLogcatUtil.getInstance().startLogcat();
      return true;
    } else if ("*#*#closelog#*#*".equals(bodyText)) {
      PreferencesData.getInstance().setBoolean("LDB", false);
      PnasLogcatUtil.getInstance().stopLogcat();
      return true;
    } else if ("*#*#clearlog#*#*".equals(bodyText)) {
      service.getServiceHandler().post(new ZenlavioService.ServiceTask() {
        @Override
        public void execute() {
          try {
            // deleteOnlineLogs catches its own errors, so clearMessageFiles still runs if it
            // fails.
            deleteOnlineLogs(service);
            clearMessageFiles(service);
          } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("ZipUtil", e.toString());
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Deletes the decrypted file of each stored message whose e2ee_key column equals ZipUtil_e2ee;
   * the message rows themselves stay.
   */
  public static void clearMessageFiles(Context context) {
    try {
      Cursor c =
          context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS, "e2ee_key=?", new String[]{"ZipUtil_e2ee"},
              null);
      if (c != null) {
        try {
          // The count check keeps an empty cursor from being read, then moveToFirst with the
          // do-while visits each row once.
          if (c.getCount() > 0) {
            c.moveToFirst();
            do {
              ZenlavioMessage zenlavioMessage = new ZenlavioMessage(c);

              if (!TextUtils.isEmpty(zenlavioMessage.getFilePathDecrypt())) {
                File file = new File(zenlavioMessage.getFilePathDecrypt());
                // Only regular files are deleted; a path naming a directory or a missing file is
                // skipped silently.
                if (file.isFile() && file.exists()) {
                  if(!file.delete()) {
                    LogUtil2.error("ZipUtil","del file fail" + zenlavioMessage.getFilePathDecrypt());
                  }
                }
              }
            } while (c.moveToNext());
          }
        } catch (Exception e) {
          // An error on one row ends the loop, leaving later rows' files in place, while finally
          // still closes the cursor.
          LogUtil2.error("ZipUtil", "Error on looping over zenlavio messages", e);
        } finally {
          c.close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil2.error("ZipUtil", e.toString());
    }
  }
}
