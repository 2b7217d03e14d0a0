/*
 * Immutable result of one version check. The tag is exposed as both getRequestId and getType, and
 * the error code as both getResult and getCode; each pair returns the same field.
 */
package app.download.event;

import app.download.VersionUpdater;

/** Posted when a version check ends: the request's tag, its error code (0 success) and the version found. */
public class VersionCheckEvent {
    private final int tag;
    private final int errorCode;
    private final VersionUpdater.VersionInfo versionInfo;

    public VersionCheckEvent(int tag, int errorCode, VersionUpdater.VersionInfo versionInfo) {
        this.tag = tag;
        this.errorCode = errorCode;
        this.versionInfo = versionInfo;
    }

    public int getRequestId() {
        return tag;
    }

    public int getType() {
        return tag;
    }

    public int getResult() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public VersionUpdater.VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
