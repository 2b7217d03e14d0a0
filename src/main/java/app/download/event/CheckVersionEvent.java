package app.download.event;

import app.download.VersionUpdater;

/**
 * Result of a version check, posted on EventBus: the request tag (read as id or type), the
 * result code and the version found.
 */
public class CheckVersionEvent {
    public final int tag;
    public final int code;
    public final VersionUpdater.VersionInfo versionInfo;

    public CheckVersionEvent(int tag, int code, VersionUpdater.VersionInfo versionInfo) {
        this.tag = tag;
        this.code = code;
        this.versionInfo = versionInfo;
    }

    public int getRequestId() {
        return tag;
    }

    public int getType() {
        return tag;
    }

    public int getResult() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public VersionUpdater.VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
