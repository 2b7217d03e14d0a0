/*
 * Immutable notice that a version download began, holding the version info and whether a patch or
 * the full package is being fetched.
 */
package app.download.event;

import app.download.VersionUpdater;

/** Posted when the download of a version starts; isPatch tells a patch from the full package. */
public class DownloadStartEvent {
    private final VersionUpdater.VersionInfo versionInfo;
    private final boolean isPatch;

    public DownloadStartEvent(VersionUpdater.VersionInfo versionInfo, boolean isPatch) {
        this.versionInfo = versionInfo;
        this.isPatch = isPatch;
    }

    public VersionUpdater.VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
