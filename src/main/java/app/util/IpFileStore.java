/*
 * Reads and writes small text files under the external storage root as UTF-8, with a fixed IP.json
 * file that can be overwritten and copied to a .bak sibling. Every method opens its own streams,
 * closes them on all paths and logs failures instead of throwing checked exceptions; only
 * unchecked errors reach the caller. readFromSdcard takes a path relative to the storage root,
 * while saveIpFile and backupIpFile both build the same name from StringUtil.SnaeNameFirstUpCase.
 */
package app.util;

import app.util2.LogUtil2;

import android.os.Environment;

import com.dradarex.media.api.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class IpFileStore {
    /**
     * Log tag value; the methods pass the same text as a literal rather than reading this field.
     */
    public static String TAG = "FileProvider";

    public static String readFromSdcard(String filePath) {
        FileInputStream fis = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // filePath is resolved relative to the external storage root, not as an absolute path.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), filePath);
        String state = Environment.getExternalStorageState();
        LogUtil2.debug("FileProvider", "MEDIA_STATE: " + state + ", filePath: " + file.getAbsolutePath());
        byte[] buff;
        int len;
        try {
            // A missing or empty file leaves the buffer empty, so the method returns an empty
            // string rather than null.
            if (!file.exists() || file.length() <= 0) {
                LogUtil2.debug("FileProvider", "file.exists(): " + file.exists() + ", file.length(): " + file.length());
            } else {
                fis = new FileInputStream(file);
                // The buffer is sized to available(); the loop still keeps reading until read
                // reports -1 or 0, appending each chunk to os.
                buff = new byte[fis.available()];
                while (true) {
                    len = fis.read(buff);
                    if (len == -1 || len == 0) {
                        break;
                    }
                    os.write(buff, 0, len);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            // On a read error the bytes gathered so far are still decoded and returned.
            LogUtil2.debug("FileProvider", "getFileFromSdcard FileNotFoundException: " + fe.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e12) {
                    e12.printStackTrace();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            LogUtil2.debug("FileProvider", "getFileFromSdcard IOException: " + e2.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e13) {
                    e13.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e14) {
                    e14.printStackTrace();
                }
            }
            throw th;
        }
        return new String(os.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean saveIpFile(String info) {
        LogUtil2.debug("FileProvider", "info: " + info);
        FileOutputStream fos = null;
        boolean isSave = false;
        // Opening a FileOutputStream replaces any existing content, so a successful call leaves
        // only the latest info in the file.
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                StringUtil.SnaeNameFirstUpCase + "IP.json");
        String state = Environment.getExternalStorageState();
        LogUtil2.debug("FileProvider", "MEDIA_STATE: " + state + ", filePath: " + file.getAbsolutePath());
        try {
            fos = new FileOutputStream(file);
            fos.write(info.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            // sync forces the bytes to the storage device before the method reports success.
            fos.getFD().sync();
            // Set before close, so a failing close still returns true; any exception before this
            // point returns false.
            isSave = true;
            try {
                fos.close();
            } catch (IOException ie2) {
                ie2.printStackTrace();
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            LogUtil2.error("FileProvider", "saveMPTTIP exception:" + fe.toString());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie22) {
                    ie22.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            LogUtil2.error("FileProvider", "saveMPTTIP exception:" + e1.toString());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie222) {
                    ie222.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie2222) {
                    ie2222.printStackTrace();
                }
            }
            throw th;
        }
        return isSave;
    }

    /**
     * Copies IP.json to IP.json.bak byte for byte, replacing an earlier backup.
     */
    public static boolean backupIpFile() {
        File oldFile = new File(Environment.getExternalStorageDirectory().getPath(),
                StringUtil.SnaeNameFirstUpCase + "IP.json");
        File newFile = new File(Environment.getExternalStorageDirectory().getPath(),
                StringUtil.SnaeNameFirstUpCase + "IP.json.bak");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // No source file means nothing to back up, and the existing backup is left untouched.
        if (!oldFile.exists()) {
            return false;
        }
        LogUtil2.debug("FileProvider", "bak MPTTIP");
        try {
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int byteRead = fis.read(buffer);
                // read returns -1 at end of file; 0 also ends the loop.
                if (byteRead <= 0) {
                    break;
                }
                fos.write(buffer, 0, byteRead);
            }
            fos.flush();
            fos.getFD().sync();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
            // Once the copy is synced the result is true even if closing either stream fails.
            if (fos != null) {
                try {
                    fos.close();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            return true;
        } catch (Exception e2) {
            LogUtil2.debug("FileProvider", "bakMPTTIP exception:" + e2.toString());
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ie2) {
                    ie2.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // Any exception while opening, copying or syncing returns false; the backup file may
            // already have been created or partly written.
            return false;
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ie22) {
                    ie22.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            }
            throw th;
        }
    }
}
