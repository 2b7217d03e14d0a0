package app.download.event;

import app.download.VersionUpdater;

/**
 * Posted on EventBus when an update download ends: the downloaded file's path and the result
 * (0 done, 1 MD5 mismatch, 2 bad version data, other values a network failure).
 */
public class DownloadFinishEvent {
    public final VersionUpdater.VersionInfo versionInfo;
    public final String apkPath;
    public final int result;

    public DownloadFinishEvent(VersionUpdater.VersionInfo versionInfo, String apkPath, int result) {
        this.versionInfo = versionInfo;
        this.apkPath = apkPath;
        this.result = result;
    }

    public VersionUpdater.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public int getResult() {
        return result;
    }

    public int getCode() {
        return result;
    }
}
