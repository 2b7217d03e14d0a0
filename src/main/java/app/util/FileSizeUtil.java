/*
 * Measures a file or a whole directory tree in bytes and reports the total either as a number in a
 * chosen unit or as text with a B, KB, MB or GB suffix. Both entry points choose directory
 * recursion or single-file measurement, then hand the byte count to convertSize or formatSize.
 */
package app.util;

import app.util2.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtil {

    public static double getFileSize(String f_path, int fomate) {
        long fileS;
        File ff = new File(f_path);
        if (ff.isDirectory()) {
            fileS = getDirSize(ff);
        } else {
            fileS = getSingleFileSize(ff);
        }
        return convertSize(fileS, fomate);
    }

    public static String getFormattedFileSize(String f_path) {
        long fileS;
        File ff = new File(f_path);
        if (ff.isDirectory()) {
            fileS = getDirSize(ff);
        } else {
            fileS = getSingleFileSize(ff);
        }
        return formatSize(fileS);
    }

    // creates the file when it does not exist yet
    public static long getSingleFileSize(File f) {
        long size = 0;
        // The size comes from available() on a freshly opened stream and stays 0 if opening or
        // reading fails; a missing file is created empty, so it also yields 0.
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil2.error("获取文件大小", "获取失败!");
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw th;
            }
        } else {
            try {
                f.createNewFile();
            } catch (IOException e5) {
                e5.printStackTrace();
                LogUtil2.error("获取文件大小", "文件不存在!");
            }
        }
        return size;
    }

    public static long getDirSize(File f) {
        long size = 0;
        File[] flist = f.listFiles();
        // listFiles returns null when the path is not a listable directory, which counts as 0
        // bytes.
        if (flist == null) {
            return 0;
        }
        // Subdirectories recurse, so the result is the sum of every regular file at any depth.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size += getDirSize(flist[i]);
            } else {
                size += getSingleFileSize(flist[i]);
            }
        }
        return size;
    }

    public static String formatSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        // Zero returns "0B" directly; other values get two decimals, e.g. 1536 gives 1536/1024 =
        // 1.5, formatted as "1.50KB".
        if (fileS == 0) {
            return fileSizeString;
        }
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format(((double) fileS) / 1024.0d) + "KB";
        } else if (fileS < 1073741824) {
            return df.format(((double) fileS) / 1048576.0d) + "MB";
        } else {
            return df.format(((double) fileS) / 1.073741824E9d) + "GB";
        }
    }

    // type: 1 = B, 2 = KB, 3 = MB, 4 = GB
    public static double convertSize(long size, int type) {
        switch (type) {
            case 2:
                // Multiplying by 100 before the integer division keeps two decimals, truncated
                // rather than rounded: 1000 bytes gives 100000/1024 = 97, then 0.97 KB.
                return ((double) ((100 * size) / 1024)) / 100.0d;
            case 3:
                return ((double) ((100 * size) / 1048576L)) / 100.0d;
            case 4:
                return ((double) ((100 * size) / 1073741824)) / 100.0d;
            // Type 1 and any unknown type return the raw byte count.
            default:
                return (double) size;
        }
    }
}
