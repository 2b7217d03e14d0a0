package app.download.event;

import app.download.VersionUpdater;

/**
 * Posted on EventBus as an update download advances; progress is a percentage.
 */
public class DownloadProgressEvent {
    public final VersionUpdater.VersionInfo versionInfo;
    public final double progress;

    public DownloadProgressEvent(VersionUpdater.VersionInfo versionInfo, double progress) {
        this.versionInfo = versionInfo;
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }
}
