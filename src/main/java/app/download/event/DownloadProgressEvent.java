/*
 * Immutable notice of download progress for one version; the value is kept as a double, so
 * fractional percentages reach subscribers as given.
 */
package app.download.event;

import app.download.VersionUpdater;

/** Posted about once a second while a version downloads: percent done, 0 to 100. */
public class DownloadProgressEvent {
    private final VersionUpdater.VersionInfo versionInfo;
    private final double progress;

    public DownloadProgressEvent(VersionUpdater.VersionInfo versionInfo, double progress) {
        this.versionInfo = versionInfo;
        this.progress = progress;
    }

    public VersionUpdater.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public double getProgress() {
        return progress;
    }
}
