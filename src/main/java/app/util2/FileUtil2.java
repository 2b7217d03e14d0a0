package app.util2;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;

import app.util.MediaDuration;

/**
 * File helpers for the message, record and database folders.
 */
public class FileUtil2 {

    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Deletes a directory with everything under it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Free MiB on external storage, -1 when it cannot be read.
     */
    public static long getAvailableSpaceMb() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / 1024 / 1024;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getDuration(String path) {
        return MediaDuration.getDurationMillis(path);
    }

    /**
     * MD5 of the file's content, null when it cannot be read.
     */
    public static byte[] getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (Exception e) {
            LogUtil2.error("FileUtil2", "getFileMd5 " + e);
            return null;
        }
    }

    /**
     * The last path segment of a path or URL.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /**
     * True when the name holds %-escapes, that is, it reads differently once decoded.
     */
    public static boolean isEncodedName(String name) {
        try {
            return !URLDecoder.decode(name, "UTF-8").equals(name);
        } catch (Exception e) {
            return true;
        }
    }
}
