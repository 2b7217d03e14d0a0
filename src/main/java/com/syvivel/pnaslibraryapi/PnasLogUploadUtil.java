/*
 * Applies remote log commands taken from a Bundle. Commands 0 and 3 switch logging off, and 1
 * turns on text logging and audio, video or PCM capture chosen by a bitmask, with an expiry given
 * in hours. Command 2 switches logging off, then on a background thread zips each non-empty log
 * directory into the upload directory and passes every file found there to LogUploader. The expiry
 * is kept in preferences under debug_logcat_open_timeout and in LogUtil2. checkLogUploadTimeOut
 * calls stopLog once the expiry has passed, and stopLog resets every flag and PnasLogcatUtil
 * switch that startLog can set.
 */
package com.syvivel.pnaslibraryapi;

import app.logupload.LogUploader;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;
import android.os.Bundle;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnasLogUploadUtil {
    private static final String THIS_FILE = "PnasLogUploadUtil";

    private static volatile PnasLogUploadUtil instance = null;

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static PnasLogUploadUtil getInstance() {
        if (instance == null) {
            synchronized (PnasLogUploadUtil.class) {
                if (instance == null) {
                    instance = new PnasLogUploadUtil();
                }
            }
        }
        return instance;
    }
    private PnasLogUploadUtil(){}

    /**
     * The bundle must be non-null. A missing command defaults to 0, which stops logging, and any
     * other unlisted value is ignored.
     */
    public void setLogUploadSetting(final Bundle bundle) {
        int logCommand = bundle.getInt("log_upload_command", 0);
        LogUtil2.debug(THIS_FILE, "setLogUploadSetting logCommand:" + logCommand);
        if (logCommand == 0) {   //关闭日志
            stopLog();
        } else if (logCommand == 1) {   //打开日志
            // Level defaults to 4, and type and time default to 0. With time 0 the expiry equals
            // the current time, so the next checkLogUploadTimeOut stops logging.
            int logLevel = bundle.getInt("log_upload_level", 4);
            int logType = bundle.getInt("log_upload_type");
            int removeTime = bundle.getInt("log_upload_time_out");
            startLog(logLevel, logType, removeTime);
        } else if (logCommand == 2) { // 上传日志
            stopLog();
            // Bundle.getString returns null for a missing key, so URL or token may reach
            // LogUploader as null.
            String ftpServer = bundle.getString("log_upload_url");
            String strToken = bundle.getString("log_upload_token");
            uploadLog(ftpServer, strToken);
        } else if (logCommand == 3) {
            stopLog();
        }
    }

    /**
    * 判断日志上传时间是否超时
    */

    public void checkLogUploadTimeOut() {
        // Also pushes the stored deadline into LogUtil2 on every call. A value of 0 means no
        // deadline and never triggers stopLog.
        long nowTime = System.currentTimeMillis();
        long openTimeOut = PreferencesData.getInstance().getLong("debug_logcat_open_timeout");
        LogUtil2.setUploadDeadline(openTimeOut);
        if(openTimeOut > 0 && nowTime > openTimeOut) {
            stopLog();
        }
    }

    /**
     * Turns off everything startLog can enable and sets the config log level back to 1.
     */
    private void stopLog() {
        LogUtil2.debug(THIS_FILE, "stopLog");
        PreferencesData.getInstance().setLong("debug_logcat_open_timeout", 0L);
        LogUtil2.setUploadDeadline(0L);
        PnasConfigUtil.getInstance().setLogLevel(1);
        PreferencesData.getInstance().setBoolean("debug_logcat", false);
        PnasLogcatUtil.getInstance().stopLogcat();
        PreferencesData.getInstance().setBoolean("debug_log_audio_up", false);
        PreferencesData.getInstance().setBoolean("debug_log_audio_down", false);
        PnasLogcatUtil.getInstance().setAudioPackage(false, false);
        PreferencesData.getInstance().setBoolean("debug_log_video_up", false);
        PreferencesData.getInstance().setBoolean("debug_log_video_down", false);
        PnasLogcatUtil.getInstance().setVideoPackage(false, false);
        PreferencesData.getInstance().setBoolean("debug_log_pcm_up", false);
        PreferencesData.getInstance().setBoolean("debug_log_pcm_down", false);
        PnasLogcatUtil.getInstance().setPcmPackage(false, false);
    }

    /**
     * removeTime is in hours. Example: 2 gives a deadline of now plus 2 × 3600 × 1000 = 7,200,000
     * ms.
     */
    private void startLog(int logLevel, int logType, int removeTime) {
        // 打开日志, 并设置日志关闭时间
        long timeOut = System.currentTimeMillis() + removeTime * 3600 * 1000;
        PreferencesData.getInstance().setLong("debug_logcat_open_timeout", timeOut);
        LogUtil2.setUploadDeadline(timeOut);
        LogUtil2.debug(THIS_FILE, "startLog level:" + logLevel + ", type:" + logType + ", timeOut:" + removeTime);
        // 设置日志等级
        PnasConfigUtil.getInstance().setLogLevel(logLevel);
        PnasLogcatUtil.getInstance().setLogLevel(logLevel);
        // Bit 0 is text, bit 1 audio, bit 2 video and bit 3 PCM. Example: logType 5 (binary 0101)
        // enables text and video. A 0 bit leaves its flag as it was.
        boolean needTextLog = ((logType >> 0) & 1) > 0;
        boolean needAudioLog = ((logType >> 1) & 1) > 0;
        boolean needVideoLog = ((logType >> 2) & 1) > 0;
        boolean needPcmLog = ((logType >> 3) & 1) > 0;
        // 如果需要文本日志
        if (needTextLog) {
            PreferencesData.getInstance().setBoolean("debug_logcat", true);
            PnasLogcatUtil.getInstance().startLogcat();
        }
        // 如果需要音频包
        if (needAudioLog) {
            PreferencesData.getInstance().setBoolean("debug_log_audio_up", true);
            PreferencesData.getInstance().setBoolean("debug_log_audio_down", true);
            PnasLogcatUtil.getInstance().setAudioPackage(true, true);
        }
        // 如果需要视频包
        if (needVideoLog) {
            PreferencesData.getInstance().setBoolean("debug_log_video_up", true);
            PreferencesData.getInstance().setBoolean("debug_log_video_down", true);
            PnasLogcatUtil.getInstance().setVideoPackage(true, true);
        }

        // 如果需要PCM包
        if (needPcmLog) {
            PreferencesData.getInstance().setBoolean("debug_log_pcm_up", true);
            PreferencesData.getInstance().setBoolean("debug_log_pcm_down", true);
            PnasLogcatUtil.getInstance().setPcmPackage(true, true);
        }
    }

    /**
     * Zipping and upload run on a new thread named after THIS_FILE, so the caller returns at once.
     * LogUploader gets whatever paths were found, possibly an empty list.
     */
    private void uploadLog(final String ftpServer, final String strToken) {
        LogUtil2.debug(THIS_FILE, "uploadLog:"+ftpServer);

        new Thread(THIS_FILE){
            @Override
            public void run() {
                // 上传日志到服务器
                LogUtil2.debug(THIS_FILE, "start zipUploadLogs");
                List<String> absolutePathOfUploadLogs = zipUploadLogs();
                LogUtil2.debug(THIS_FILE, "end zipUploadLogs.");
                LogUploader logUploader = new LogUploader();
                logUploader.startUpload(ftpServer, strToken, absolutePathOfUploadLogs);
            }
        }.start();
    }

    /**
    * 判断文件夹是否存在并且不为空
    * @param dir 待判断的文件夹
    * @return true or false
    */
    private boolean hasFileInDir(File dir) {
        // Missing paths and non-directories count as empty.
        boolean result = false;
        if(dir.exists() && dir.isDirectory()) {
            result = dir.listFiles().length > 0;
        }
        return result;
    }

    /**
     * Each of the five log directories that holds files becomes an archive named UDN_timestamp
     * plus a suffix such as _log or _crash. All files in the upload directory are then listed,
     * including archives left from earlier runs. Paths are collected only at the end, so any
     * exception yields an empty list.
     */
    private List<String> zipUploadLogs() {
        List<String> zipLogFileList = new ArrayList<>();
        try {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            File parentLogDir = ManageUtil.getUploadedLogDir(context);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String prefixZipLogName = UserData.getUdn() + "_" + simpleDateFormat.format(new Date());
            if(hasFileInDir(ManageUtil.getOfflineLogDir(context))) {
                zipLog(parentLogDir.getAbsolutePath(), prefixZipLogName + "_log", ManageUtil.getOfflineLogDir(context));
            }
            if(hasFileInDir(ManageUtil.getCrashLogDir(context))) {
                zipLog(parentLogDir.getAbsolutePath(), prefixZipLogName + "_crash", ManageUtil.getCrashLogDir(context));
            }
            if(hasFileInDir(ManageUtil.getAudioLogDir(context))) {
                zipLog(parentLogDir.getAbsolutePath(), prefixZipLogName + "_audio", ManageUtil.getAudioLogDir(context));
            }
            if(hasFileInDir(ManageUtil.getVideoLogDir(context))) {
                zipLog(parentLogDir.getAbsolutePath(), prefixZipLogName + "_video", ManageUtil.getVideoLogDir(context));
            }
            if(hasFileInDir(ManageUtil.getPcmLogDir(context))) {
                zipLog(parentLogDir.getAbsolutePath(), prefixZipLogName + "_pcm", ManageUtil.getPcmLogDir(context));
            }

            File[] files = parentLogDir.listFiles();
            if(files != null && files.length > 0) {
                for (File file : files) {
                    zipLogFileList.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(THIS_FILE, e.toString());
        }
        return zipLogFileList;
    }

    /**
     * Deletes files recursively but keeps every directory, so the log directories remain for new
     * output.
     */
    private void clearFile(File file) {
        if(file != null && file.exists()) {
            if(file.isDirectory()) {
                File[] files = file.listFiles();
                if(files != null) {
                    for(File childFile : files) {
                        clearFile(childFile);
                    }
                }
            } else {
                file.delete();
            }
        }
    }
    private void zipLog(String outFileName, String zipFileName, File srcDir) {
        // An empty directory is skipped without creating a zip.
        if(srcDir.isDirectory() && srcDir.listFiles().length == 0) {
            return;
        }
        try {
            ZipFile zipFile = new ZipFile(outFileName + File.separator + zipFileName + ".zip");
            ZipParameters parameters = new ZipParameters();
            // Method 8 is deflate in the ZIP format, and level 5 is a middle compression setting.
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(5);
            // true turns on splitting, with each part limited to 20971520 bytes (20 × 1024 × 1024,
            // 20 MiB).
            zipFile.createZipFileFromFolder(srcDir, parameters, true, 20971520L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(THIS_FILE, e.toString());
        }
        clearFile(srcDir);
    }
}
