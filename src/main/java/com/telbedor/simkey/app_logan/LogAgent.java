/*
 * Collects the app's log folder into a zip, sends it to the upload address as the raw body of an
 * HTTP POST, and logs the outcome. A single instance, created through getInstance, holds the
 * application context that is used for package lookups and storage directories. uploadZipLog
 * builds the zip on a background thread and hands its path to doPostRequest, which attaches the
 * headers from getHeadersMap and deletes the file afterwards. sendLogan stores the phone number
 * that getHeadersMap later sends as deviceId, so uploads made before it has run send a null
 * deviceId.
 */
package com.telbedor.simkey.app_logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LogAgent {
    private final String TAG = "Logan";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile LogAgent sInstance;
    private Context mContext;
    private String phoneNum;

    private LogAgent(Context ctx) {
        // Only the application context is kept, so the singleton never holds an Activity alive.
        mContext = ctx.getApplicationContext();
    }
    /**
     * Logs each host name that an HTTPS connection checks, with the session's protocol.
     */
    public static void onVerifyHostname(String hostname, javax.net.ssl.SSLSession session) {
        // With a null session only the host name is logged; otherwise a space and the protocol
        // name are appended.
        Log.i("Logan", "verify host " + hostname + (session == null ? "" : " " + session.getProtocol()));
    }

    public static String getCurrDateTime() {
        // The pattern has no colons or spaces, so the result can go straight into the zip file
        // name built by uploadZipLog.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINESE);
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * The first caller's context decides the stored context; the context passed on any later call
     * is ignored.
     */
    public static LogAgent getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (LogAgent.class) {
                if (sInstance == null) {
                    sInstance = new LogAgent(ctx);
                }
            }
        }
        return sInstance;
    }

    public void doPostRequest(String filePath) {
        // Integer division truncates, so a 1,572,864-byte file logs as 1M and anything under 1 MiB
        // logs as 0M.
        Log.i(TAG, "上传文件大小：" + (new File(filePath).length() / 1024 / 1024) + "M");

        HttpURLConnection httpURLConnection = null;
        InputStream fileInputStream = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath); // 读取要发送的文件
            byte[] buf = new byte[2048];

            URL url = new URL(Logan.uploadUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            // Headers must be added before getOutputStream below opens the connection, because
            // request properties cannot be changed once connected.
            for (Map.Entry<String, String> entry : getHeadersMap().entrySet()) {
                httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            httpURLConnection.setConnectTimeout(60 * 1000); // 设置连接超时为60秒
            httpURLConnection.setDoInput(true); // 设置输入流
            httpURLConnection.setDoOutput(true); // 设置输出流
            httpURLConnection.setRequestMethod("POST"); // 设置请求方式为post
            httpURLConnection.setUseCaches(false); // Post请求不能使用缓存

            outputStream = httpURLConnection.getOutputStream();

            int bytesRead = -1;
            // Streams the file in 2048-byte chunks, so the whole file is never held in memory at
            // once.
            while ((bytesRead = fileInputStream.read(buf)) != -1) { // Read file data for the request
                outputStream.write(buf, 0, bytesRead);
            }
            outputStream.flush();
            int responseCode = httpURLConnection.getResponseCode();
            byte[] data = null;
            // Any 2xx status is accepted: 204 / 100 is 2 and the body is read, while 404 / 100 is
            // 4, so data stays null and an empty detail is logged.
            if (responseCode / 100 == 2) {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                inputStream = httpURLConnection.getInputStream();
                while ((bytesRead = inputStream.read(buf)) != -1) {
                    outputData.write(buf, 0, bytesRead);
                }
                data = outputData.toByteArray();
            }
            Log.i(TAG, "明文日志上传结果, http状态码: " + responseCode + ", 详细: " + (data != null ? new String(data) : ""));
        } catch (Exception e) {
            Log.i(TAG, "日志上传失败：" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // This runs in finally, so the file is deleted whether or not the upload succeeded.
            File file = new File(filePath);

            if (file.exists()) {
                Log.i(TAG, filePath + " 文件删除 " + (file.delete() ? "成功" : "失败"));
            }
        }
    }

    /**
     * If the package lookup fails, appVersion and buildVersion stay empty strings; otherwise
     * buildVersion joins brand, model and versionCode, for example "X-Y-5".
     */
    public Map<String, String> getHeadersMap() {
        String buildVersion="";
        String appVersion = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            buildVersion = Build.BRAND + "-" + Build.MODEL + "-" + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 格式化日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        Map<String, String> map = new HashMap<>();
        map.put("fileDate", date);
        map.put("appId", "1");
        map.put("unionId", "logan-test-unionid");
        // Holds whatever the last sendLogan call stored, or null if it has never been called on
        // this instance.
        map.put("deviceId", phoneNum);
        map.put("buildVersion", buildVersion);
        map.put("appVersion", appVersion);
        map.put("platform", "1");
        map.put("logType", "1");
        return map;
    }

    /**
     * Computes the same date and version values as getHeadersMap and passes them to Logan.s in the
     * same order as the headers, together with the callback.
     */
    public void sendLogan(String phoneNum, SendLogCallback sendLogCallback){
        this.phoneNum = phoneNum;
        String buildVersion="";
        String appVersion = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            buildVersion = Build.BRAND + "-" + Build.MODEL + "-" + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 格式化日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Logan.s(Logan.uploadUrl, date, "1", "logan-test-unionid", phoneNum, buildVersion, appVersion, sendLogCallback);
    }

    public void uploadZipLog(){
        new Thread(() -> {
            try {
                // Nothing is checked for null here, so if the storage directory is unavailable the
                // failure ends in the catch below.
                File logPath = mContext.getExternalFilesDir(null);
                // 重命名
                String zipName = "/log_" + getCurrDateTime();
                // 内置sd卡路径
                String zipPath = mContext.getExternalCacheDir() + zipName + ".zip";

                new ZipGenerateUtils(logPath.getAbsolutePath(), zipName).zipFolder(zipPath);
                Log.i(TAG, "压缩前日志路径：" + logPath.getAbsolutePath());
                Log.i(TAG, "压缩后日志路径：" + zipPath);
                // Runs on this background thread, so the network request and the file deletion
                // both happen off the caller's thread.
                getInstance(mContext).doPostRequest(zipPath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
