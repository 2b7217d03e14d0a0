/*
 * Checks a server-hosted version description against the installed version code, then downloads
 * either a delta patch or the full APK and hands the result to the system installer. checkVersion
 * fetches and parses the XML into the shared versionInfo field, which every later URL, path and
 * download method reads, so it must run first. Outcomes go out as EventBus events:
 * VersionCheckEvent through the callback field, and start, progress and finish events from
 * downloadApk. A failed patch merge sets needFullDownload and restarts downloadApk, which then
 * fetches the whole package.
 */
package app.download;

import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.HttpLogInterceptor;
import app.util2.Md5Util;
import app.util2.RequestFactory;

import app.download.event.VersionCheckEvent;
import app.download.event.DownloadFinishEvent;
import app.download.event.DownloadProgressEvent;
import app.download.event.DownloadStartEvent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasFileUtil;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;
import com.syvivel.version.PatchUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 类 名: VersionUpdater
 * 描 述: 版本升级Updater
 */
public class VersionUpdater {

    /**
     * Receives one check outcome: the caller's tag comes back unchanged, errCode tells which
     * branch of checkVersion ended, and info is null on every negative code.
     */
    public interface VersionCallback {
        void onResult(int tag, int errCode, VersionInfo info);
    }

    public static volatile VersionUpdater instance = null;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field keeps
     * other threads from seeing a partly built object.
     */
    public static VersionUpdater getInstance() {
        if (instance == null) {
            synchronized (VersionUpdater.class) {
                if (instance == null) {
                    instance = new VersionUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Last parsed server description; replaced on every successful response, and set to null when
     * parsing fails.
     */
    public VersionInfo versionInfo;
    public OkHttpClient httpClient;
    /**
     * Current download, kept across calls so a running download of the same file name is reused
     * instead of restarted.
     */
    public DownloadHelper apkDownloader;

    /**
     * Installed version code, refreshed at the start of each checkVersion and compared with
     * versionInfo.versionCode.
     */
    public int localVersionCode;
    /**
     * Optional credentials that getCredentialParams appends to the Ptt-Extension header.
     */
    public String userSn;
    public String userUdn;
    /**
     * Forces createDownloadState to pick the full APK; reset to false on every successful check
     * response and set true when a patch merge fails.
     */
    public boolean needFullDownload;

    /**
     * Filled by parseVersionXml from the matching XML elements; apkSize is the full package size
     * and patchList holds only names that passed isPlainFileName.
     */
    public static class VersionInfo {
        public int versionCode;
        public String versionName;
        public String md5;
        public String log;

        public boolean forceUpdate;
        public int apkSize;
        public List<String> patchList;

        /**
         * Multi-line dump used when logging callback results; a null patchList prints as the word
         * null.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(128);
            sb.append("versionCode:").append(versionCode).append("\n")
                    .append("versionName:").append(versionName).append("\n")
                    .append("md5:").append(md5).append("\n")
                    .append("log:").append(log).append("\n")
                    .append("forceUpdate:").append(forceUpdate).append("\n")
                    .append("apkSize:").append(apkSize).append("\n")
                    .append("patchList:").append(patchList != null
                            ? Arrays.toString(patchList.toArray()) : "null");
            return sb.toString();
        }
    }

    /**
     * Builds the description URL from the stored server host and port, with the scheme chosen by
     * the HTTPS setting; with DMS config on, the file sits under the scope directory, e.g.
     * host:port/MPTTVS/APP/versioninfo.xml.
     */
    public final String getVersionInfoUrl(Context context) {
        String serverIp = PreferencesData.getInstance().getString("app_version_server");
        String serverPort = PreferencesData.getInstance().getString("app_version_port");
        serverIp = serverIp + ":" + serverPort;
        String pathURL = null;
        if (!TextUtils.isEmpty(serverIp)) {
            pathURL = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://") + serverIp + "/MPTTVS/versioninfo.xml";
            if (PnasConfigUtil.getInstance().getUseDMSConfig()) {
                pathURL = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://") + serverIp + "/MPTTVS/" + getScopeDirectory(context) + "/versioninfo.xml";
            }
        }
        return pathURL;
    }

    /**
     * URL of the full package file, named after versionName, in the scope directory; null until a
     * version has been parsed.
     */
    public String getPatchUrl(Context context) {
        if (versionInfo == null) {
            return null;
        }
        String serverIp = PreferencesData.getInstance().getString("app_version_server");
        String serverPort = PreferencesData.getInstance().getString("app_version_port");
        serverIp = serverIp + ":" + serverPort;
        String pathURL = null;
        if (!TextUtils.isEmpty(serverIp)) {
            pathURL = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://") + serverIp + "/MPTTVS/" + getScopeDirectory(context) + "/" + versionInfo.versionName;
        }
        return pathURL;
    }

    /**
     * Same host and scope layout as getPatchUrl, but ending in the patch file name chosen by
     * findMatchingPatch.
     */
    public String getMatchedPatchUrl(Context context, String matchedPatch) {
        if (matchedPatch == null) {
            return null;
        }
        LogUtil2.debug("PnasVersionUtil", "A matching patch package was found: " + matchedPatch);

        String serverIp = PreferencesData.getInstance().getString("app_version_server");
        String serverPort = PreferencesData.getInstance().getString("app_version_port");
        serverIp = serverIp + ":" + serverPort;
        String pathURL = null;
        if (!TextUtils.isEmpty(serverIp)) {
            pathURL = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://") + serverIp + "/MPTTVS/" + getScopeDirectory(context) + "/" + matchedPatch;
        }
        return pathURL;
    }

    /**
     * Picks the first patch whose name, split on '-', has at least two parts and starts with the
     * installed version code; e.g. code 105 matches 105-110.patch but not 104-110.patch. Null when
     * nothing matches or no package info is available.
     */
    public final String findMatchingPatch(Context context) {
        String matchingPatch = null;
        if (versionInfo != null && versionInfo.patchList != null && versionInfo.patchList.size() != 0) {
            PackageInfo packageInfo = ManageUtil.getPackageInfo2(context);
            if (packageInfo != null) {
                LogUtil2.debug("PnasVersionUtil", "current PackageInfo  versionCode:" + packageInfo.versionCode + " versionName:" + packageInfo.versionName);
                // 补丁名格式: 旧版本号-...，匹配当前版本号
                for (String patch : versionInfo.patchList) {
                    String[] patchArray = patch.split("-");
                    if (patchArray.length >= 2 && String.valueOf(packageInfo.versionCode).equals(patchArray[0])) {
                        matchingPatch = patch;
                        break;
                    }
                }
            }
        }

        return matchingPatch;
    }

    public void setVersionCredential(String sn, String udn) {
        LogUtil2.debug("PnasVersionUtil", "setVersionCredential: sn=" + sn + ", udn=" + udn);
        userSn = sn;
        userUdn = udn;
    }

    /**
     * Builds the suffix for the Ptt-Extension header: always a leading ';', then each non-empty
     * credential followed by ';', e.g. sn A and udn B give ;usersn=A;userid=B; while no
     * credentials give just ;.
     */
    public final String getCredentialParams() {
        StringBuilder sb = new StringBuilder();
        sb.append(";");
        if (!TextUtils.isEmpty(userSn)) {
            sb.append("usersn=").append(userSn).append(";");
        }
        if (!TextUtils.isEmpty(userUdn)) {
            sb.append("userid=").append(userUdn).append(";");
        }
        return sb.toString();
    }

    /**
     * Runs asynchronously: the request is enqueued on the shared client and the outcome is
     * reported from OkHttp's background callback thread, not the caller's.
     */
    public void checkVersion(final Context context, final int tag) {
        final PackageInfo pinfo = ManageUtil.getPackageInfo2(context);
        if (pinfo == null) {
            LogUtil2.debug("PnasVersionUtil", "checkVersion,pinfo == null");
            return;
        }
        // Stored before the request because the response handler compares it with the server's
        // version code.
        localVersionCode = pinfo.versionCode;
        final String url = getVersionInfoUrl(context);
        if (!TextUtils.isEmpty(url)) {
            LogUtil2.debug("PnasVersionUtil", "checkVersion url:" + url);
            try {
                Request request = RequestFactory.getBuilder(url)
                        .addHeader("Content-Type", "application/xml,text/html,image/gif,image/jpeg")
                        .addHeader("Connection", "close")
                        .addHeader("Ptt-Extension", ZenlavioManager.PTT_EXTENSION_VERSION_DOWNLOAD + getCredentialParams())
                        .build();
                LogUtil2.debug("PnasVersionUtil", "checkVersion headers:" + request.headers().toString());
                Call versionCall = getHttpClient().newCall(request);
                versionCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        VersionUpdater.this.callback.onResult(tag, -2, null);
                        LogUtil2.debug("PnasVersionUtil", "checkVersion onFailure:" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Codes reported from here: -5 unparsable XML, 0 already newest, 3 newer
                        // APK already on disk with matching MD5, 2 same file already downloading,
                        // 1 download needed; -3 for a non-success HTTP status.
                        if (response.isSuccessful()) {
                            versionInfo = VersionUpdater.this.parseVersionXml(response.body().string());
                            needFullDownload = false;
                            if (versionInfo == null) {
                                VersionUpdater.this.callback.onResult(tag, -5, null);
                            } else if (localVersionCode < versionInfo.versionCode) {
                                // A verified file from an earlier download lets the caller install
                                // straight away without downloading again.
                                if (isApkDownloaded(context)) {
                                    VersionUpdater.this.callback.onResult(tag, 3, VersionUpdater.this.versionInfo);
                                } else {
                                    if (apkDownloader != null) {
                                        DownloadHelper.AudioNegoParam downloadInfo = VersionUpdater.this.createDownloadState(context, versionInfo, needFullDownload);
                                        // Same target name and state 1 leave the existing download
                                        // alone; any other downloader is cancelled before
                                        // reporting that a download is needed.
                                        if (apkDownloader.getInfo().name.equals(downloadInfo.name) && apkDownloader.getState() == 1) {
                                            VersionUpdater.this.callback.onResult(tag, 2, versionInfo);
                                            return;
                                        }

                                        apkDownloader.cancel();
                                    }

                                    VersionUpdater.this.callback.onResult(tag, 1, versionInfo);
                                }
                            } else {
                                // Server version is not newer, so a leftover package with the
                                // server's versionName is removed.
                                deleteOldApk(context);
                                VersionUpdater.this.callback.onResult(tag, 0, VersionUpdater.this.versionInfo);
                                LogUtil2.debug("PnasVersionUtil", "checkVersion now is last version!");
                            }
                        } else {
                            VersionUpdater.this.callback.onResult(tag, -3, null);
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions while building or enqueueing the request report -4; a missing URL
                // reports -1 and a transport failure -2.
                callback.onResult(tag, -4, null);
                LogUtil2.debug("PnasVersionUtil", "checkVersion Exception:" + e.toString());
            }
        } else {
            callback.onResult(tag, -1, null);
        }
    }

    /**
     * True only when the file at getApkPath exists and its MD5 equals the server value; any
     * exception from the check counts as not downloaded.
     */
    public boolean isApkDownloaded(Context context) {
        if (versionInfo == null) {
            return false;
        }
        String apkPath = getApkPath(context);
        try {
            if (Md5Util.verifyMd5(versionInfo.md5, new File(apkPath))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteOldApk(Context context) {
        if (versionInfo == null) {
            return;
        }
        String apkPath = getApkPath(context);
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
            LogUtil2.debug("PnasVersionUtil", "new apk installed, delete apk file.");
        }
    }

    /**
     * Returns false without acting when no path is known or the file is absent.
     */
    public boolean installApk(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }
        // From API 26 installing needs the unknown-sources permission; without it the settings
        // screen for this package opens and false is returned, so the caller must call again once
        // the user grants it.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                LogUtil2.debug("PnasVersionUtil", "need request package install.");
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return false;
            }
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        // From API 24 a plain file URI cannot be handed to another app, so a FileProvider content
        // URI with a read grant is used; older versions take the file URI directly.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, "com.dradarex.version.fileProvider.micro", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        LogUtil2.debug("PnasVersionUtil", "install poc apk.");
        context.startActivity(intent);
        return true;
    }

    /**
     * Target path of the full APK: the version folder plus versionName, which parseVersionXml
     * requires to be a single file name so the path stays inside that folder.
     */
    public String getApkPath(Context context) {
        if (versionInfo == null) {
            return null;
        }
        return PnasFileUtil.getVersionFolder(context).getAbsolutePath() + File.separator + versionInfo.versionName;
    }

    /**
     * Full mode (forced, or no matching patch) takes the APK URL, its size with non-positive
     * values turned to 0, and the server MD5; patch mode has size 0 and no MD5, since the merged
     * file is checked after the patch is applied.
     */
    public final DownloadHelper.AudioNegoParam createDownloadState(Context context, VersionInfo vInfo, boolean needFullDownload) {
        DownloadHelper.AudioNegoParam download = new DownloadHelper.AudioNegoParam();
        String matchedPatch = findMatchingPatch(context);
        if (needFullDownload || matchedPatch == null) {
            download.url = getPatchUrl(context);
            download.totalSize = vInfo.apkSize > 0 ? (long) vInfo.apkSize : 0L;
            download.name = vInfo.versionName;
            download.md5 = vInfo.md5;
        } else {
            download.url = getMatchedPatchUrl(context, matchedPatch);
            download.totalSize = 0L;
            download.name = matchedPatch;
            download.md5 = null;
        }
        download.downloaded = 0L;
        download.dir = PnasFileUtil.getVersionFolder(context).getAbsolutePath();
        return download;
    }

    /**
     * Created once and reused by every later downloader; it keeps the context from the first
     * downloadApk call, including for the retry it starts.
     */
    public DownloadHelper.FileStore downloadListener;

    public void downloadApk(final Context context) {
        if (versionInfo == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        if (downloadListener == null) {
            downloadListener = new DownloadHelper.FileStore() {
                @Override
                public void onProgress(double percent) {
                    EventBus.getDefault().post(new DownloadProgressEvent(versionInfo, percent));
                }

                @Override
                public void onResult(int result) {
                    // A finished patch is merged with the installed APK into the versionName file,
                    // then that file's MD5 is checked against the server value; the patch file is
                    // deleted after the attempt unless an exception is thrown first.
                    if (result == 0 && apkDownloader.getInfo().name.endsWith(".patch")) {
                        boolean patchMergeSucc = false;
                        String savePath = apkDownloader.getInfo().dir + File.separator + versionInfo.versionName;
                        String patchPath = apkDownloader.getInfo().dir + File.separator + apkDownloader.getInfo().name;

                        try {
                            int ret = PatchUtil.applyPatchToOwn(context, savePath, patchPath);
                            if (ret == 0 && Md5Util.verifyMd5(versionInfo.md5, new File(savePath))) {
                                patchMergeSucc = true;
                                LogUtil2.debug("PnasVersionUtil", "patchMerge checkFileMD5 OK!");
                            } else {
                                LogUtil2.debug("PnasVersionUtil", "patchMerge failed or checkFileMD5 failed! ret:" + ret);
                            }

                            File patchFile = new File(patchPath);
                            patchFile.delete();
                        } catch (Exception e) {
                            LogUtil2.debug("PnasVersionUtil", "PatchUtil.applyPatchToOwn:" + e.toString());
                        }

                        // On failure no finish event is posted; a full download starts instead,
                        // and because its name differs from the patch, downloadApk replaces the
                        // current downloader.
                        if (!patchMergeSucc) {
                            needFullDownload = true;
                            LogUtil2.debug("PnasVersionUtil", "patchMerge failed. start download all apkFile.");
                            VersionUpdater.this.downloadApk(context);
                            return;
                        }
                    }

                    LogUtil2.debug("PnasVersionUtil", "Download finished result: " + result);
                    // Reports the full APK path whatever the result code, so listeners must check
                    // result before installing.
                    EventBus.getDefault().post(new DownloadFinishEvent(versionInfo, getApkPath(appContext), result));
                }
            };
        }

        // A new downloader is built only when none exists or the target file name changed;
        // otherwise the existing one is kept with its progress.
        if (apkDownloader == null) {
            apkDownloader = new DownloadHelper(getHttpClient(), createDownloadState(appContext, versionInfo, needFullDownload), downloadListener);
        } else {
            DownloadHelper.AudioNegoParam downloadState = createDownloadState(appContext, versionInfo, needFullDownload);
            if (!apkDownloader.getInfo().name.equals(downloadState.name)) {
                apkDownloader.cancel();
                apkDownloader = new DownloadHelper(getHttpClient(), downloadState, downloadListener);
            }
        }

        // A downloader in state 1 is not restarted; any other state posts a start event, flagged
        // when the target is a patch, and starts it.
        boolean isRunning = apkDownloader.getState() == 1;
        if (!isRunning) {
            boolean isPatch = apkDownloader.getInfo().name.endsWith(".patch");
            EventBus.getDefault().post(new DownloadStartEvent(versionInfo, isPatch));
            apkDownloader.start();
        }
    }

    /**
     * Returns null when the XML is malformed, a number fails to parse or versionname is not a
     * plain file name; unknown tags are skipped and patch names with path parts are dropped one by
     * one.
     */
    public final VersionInfo parseVersionXml(String xmlContent) {
        VersionInfo info = new VersionInfo();
        info.patchList = new ArrayList<>(3);

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlContent));

            // XmlPullParser event 1 is END_DOCUMENT and 2 is START_TAG; nextText reads the text of
            // the element just opened.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                switch (eventType) {
                    case 2:
                        if ("version".equals(parser.getName())) {
                            info.versionCode = Integer.parseInt(parser.nextText());
                        } else if ("md5".equals(parser.getName())) {
                            info.md5 = parser.nextText();
                        } else if ("log".equals(parser.getName())) {
                            info.log = parser.nextText();
                        } else if ("versionname".equals(parser.getName())) {
                            info.versionName = parser.nextText();
                            // Throws rather than skipping, because versionName becomes both a URL
                            // part and the local file name.
                            if (!isPlainFileName(info.versionName)) {
                                throw new IllegalArgumentException("invalid versionname: " + info.versionName);
                            }
                        } else if ("mandatory-update".equals(parser.getName())) {
                            info.forceUpdate = Boolean.parseBoolean(parser.nextText());
                        } else if ("apksize".equals(parser.getName())) {
                            info.apkSize = Integer.parseInt(parser.nextText());
                        } else if ("patchname".equals(parser.getName())) {
                            String patchName = parser.nextText();
                            if (isPlainFileName(patchName)) {
                                info.patchList.add(patchName);
                            } else {
                                LogUtil2.debug("PnasVersionUtil", "ignore invalid patchname: " + patchName);
                            }
                        }
                    default:
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Rejects null, . and .., and any name with a slash, backslash or NUL, so the name cannot
     * leave the folder it is joined to.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Defaults to APP; otherwise takes everything after the first scope_ in the installed
     * versionName, e.g. 2.1_scope_demo gives demo.
     */
    public String getScopeDirectory(Context context) {
        String scopeDirectory = "APP";
        PackageInfo packageInfo = ManageUtil.getPackageInfo2(context);
        if (packageInfo != null && packageInfo.versionName != null && packageInfo.versionName.contains("scope_")) {
            scopeDirectory = packageInfo.versionName.substring(packageInfo.versionName.indexOf("scope_") + "scope_".length());
        }
        return scopeDirectory;
    }

    /**
     * Built lazily on first use and shared by checks and downloads: 5 s connect and 10 s read and
     * write timeouts, a logging interceptor, and SSL setup from SSLSocketClient.
     */
    public final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder = builder.connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new HttpLogInterceptor());
            builder = SSLSocketClient.setSSLSocketFactory(builder);
            httpClient = builder.build();
        }
        return httpClient;
    }

    /**
     * Default outcome handler: logs, then posts a VersionCheckEvent carrying tag, code and info
     * for subscribers.
     */
    public final VersionCallback callback = new VersionCallback() {
        public void onResult(int tag, int errorCode, VersionInfo info) {
            LogUtil2.debug("PnasVersionUtil", "tag:" + tag + " errCode:" + errorCode + " info:\n" + info);
            EventBus.getDefault().post(new VersionCheckEvent(tag, errorCode, info));
        }
    };
}
