/*
 * Carries the outcome of one version download to its subscribers; getResult and getCode return the
 * same stored value, and the version info is passed through unchanged.
 */
package app.download.event;

import app.download.VersionUpdater;

/** Posted when a version download ends: the package path and the result (0 done, else an error). */
public class DownloadFinishEvent {
    private final VersionUpdater.VersionInfo versionInfo;
    private final String apkPath;
    private final int result;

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
