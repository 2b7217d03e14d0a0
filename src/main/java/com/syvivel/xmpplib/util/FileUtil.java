/*
 * One shared instance whose synchronized writeGisLog appends whole lines in call order; every line
 * goes to LogUtil2, even while XmppManager.myApplication is still null and the file is skipped.
 */
package com.syvivel.xmpplib.util;

import app.util2.LogUtil2;

import com.syvivel.xmpplib.XmppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The GIS log: each line, stamped with the time, goes to the log and is appended to gis_log.txt in
 * the application's files folder once XmppManager.init() has named the application.
 */
public class FileUtil {
    private static final String THIS_FILE = "GisLog";
    private static final String LOG_FILE = "gis_log.txt";
    private static final FileUtil instance = new FileUtil();

    public static FileUtil getInstance() {
        return instance;
    }

    public synchronized void writeGisLog(String text) {
        LogUtil2.info(THIS_FILE, text);
        if (XmppManager.myApplication == null) {
            return;
        }
        File file = new File(XmppManager.myApplication.getFilesDir(), LOG_FILE);
        // The timestamp has millisecond precision in the device's time zone, and Locale.US keeps
        // its digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed for each line; a failed write is only
        // logged, and the caller carries on.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            LogUtil2.error(THIS_FILE, e.toString());
        }
    }
}
