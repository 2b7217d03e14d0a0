/*
 * Builds the version server address from the stored app_version_server and app_version_port
 * preferences, then fetches versioninfo.xml under the MPTTVS path over HTTP or HTTPS, as chosen by
 * PnasConfigUtil. It pull-parses the reply into a PnasUpdateResponse.
 * PnasUpdateResponse.getDownloadUrl reuses the same address helper, so the package link points at
 * the same host and port as the XML. Any network or parse failure, or a status other than 200,
 * yields null instead of an exception, so callers must check for null.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.PreferencesData;
import app.util2.LogUtil2;

import android.text.TextUtils;
import android.util.Xml;

import com.syvivel.api.ZenlavioManager;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * PnasUpdateUtil 实现接口类
 * 检查App是否有服务器发布新版本
 */
public class PnasUpdateUtil {

    private static final String TAG = "SDK_" + PnasUpdateUtil.class.getSimpleName();

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile PnasUpdateUtil instance = null;
    public static final String PTT_EXTENSION_VERSION_DOWNLOAD = ZenlavioManager.PTT_EXTENSION_VERSION_DOWNLOAD;

    /**
     * 单例模式
     *
     * @return 实例
     */
    public static PnasUpdateUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (PnasUpdateUtil.class) {
                if (instance == null) {
                    instance = new PnasUpdateUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 加载在线版本信息Xml文件
     *
     * @return 在线版本信息
     */
    public PnasUpdateResponse loadOnlineVersionInfo() {
        String server_domain = getServerIp();
        if (TextUtils.isEmpty(server_domain)) {
            return null;
        }

        String updateServer = PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://";
        updateServer += server_domain + "/" + "MPTTVS" + "/" + "versioninfo.xml";
        LogUtil2.debug(TAG, "updateServer" + updateServer);

        URL url;
        try {
            url = new URL(updateServer);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A connect attempt gives up after 5 seconds. The exception lands in the catch below,
            // and the method returns null.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Ptt-Extension", ZenlavioManager.PTT_EXTENSION_VERSION_DOWNLOAD);
            conn.setRequestProperty("Accept", "application/xml,text/html,image/gif,image/jpeg");

            // 当响应成功，获取版本信息
            if (200 == conn.getResponseCode()) {
                // 获取服务器响应头中的流
                InputStream is = conn.getInputStream();
                // 创建PULL解析器的实例
                XmlPullParser pullParser = Xml.newPullParser();
                // 解析流,设置解析的编码
                pullParser.setInput(is, "utf-8");
                // 开始解析
                int type = pullParser.getEventType();
                // One response object is filled field by field. Fields whose tags are absent keep
                // their defaults: version 0 and null strings.
                PnasUpdateResponse pnasUpdateResponse = new PnasUpdateResponse();
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            final String startName = pullParser.getName();
                            // Tags are matched by name anywhere in the document, so a later tag
                            // with the same name overwrites an earlier value.
                            if ("version".equals(startName)) {
                                // Non-numeric version text throws NumberFormatException, which is
                                // caught below, so the whole call returns null.
                                pnasUpdateResponse.setVersion(Integer.parseInt(pullParser.nextText()));
                            } else if ("md5".equals(startName)) {
                                pnasUpdateResponse.setMd5(pullParser.nextText());
                            } else if ("log".equals(startName)) {
                                pnasUpdateResponse.setDescribe(pullParser.nextText());
                            } else if ("versionname".equals(startName)) {
                                pnasUpdateResponse.setVersionName(pullParser.nextText());
                            }
                            break;
                    }
                    // 获取下一个事件类型
                    type = pullParser.next();
                }
                // Returned even when none of the expected tags were found.
                return pnasUpdateResponse;
            }
        } catch (Exception e) {
            // Failures are only printed, and control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取服务器版本管理ip:port
     *
     * @return 服务器版本管理IP地址
     */
    private static String getServerIp() {
        String ip = PreferencesData.getInstance().getString("app_version_server");
        String port = PreferencesData.getInstance().getString("app_version_port");
        String serverIp = ip + ":" + port;
        return serverIp;
    }

    /**
     * 返回的在线版本信息结构解析类
     */
    public static class PnasUpdateResponse implements Serializable {

        /**
         * Holds the integer from the version tag, or 0 when that tag is absent.
         */
        public int version;
        public String md5;
        /**
         * Filled from the log tag, not from a tag named describe.
         */
        public String describe;
        /**
         * Also serves as the file name appended to the download path.
         */
        public String versionName;

        public int getVersion() {
            return version;
        }

        public void setVersion(final int version) {
            this.version = version;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(final String md5) {
            this.md5 = md5;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(final String describe) {
            this.describe = describe;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(final String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            String updateServer = PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://";
            updateServer += getServerIp() + "/" + "MPTTVS" + "/" + versionName;
            return updateServer;
        }
    }
}
