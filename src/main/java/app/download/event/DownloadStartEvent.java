package app.download.event;

import app.download.VersionUpdater;

/**
 * Posted on EventBus when an update download (full apk or patch) starts.
 */
public class DownloadStartEvent {
    public final VersionUpdater.VersionInfo versionInfo;
    public final boolean isPatch;

    public DownloadStartEvent(VersionUpdater.VersionInfo versionInfo, boolean isPatch) {
        this.versionInfo = versionInfo;
        this.isPatch = isPatch;
    }
}
