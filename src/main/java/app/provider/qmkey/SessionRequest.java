/*
 * Adds a request count, a sync flag and a mode to a session; equals only calls the parent, so
 * requests still compare by session id alone, and a request equals a plain SessionBase with the
 * same id.
 */
package app.provider.qmkey;

import androidx.annotation.Nullable;

public class SessionRequest extends SessionBase {

    public int requestCount;
    public boolean syncRequest;
    public int mode;

    public SessionRequest(String sessionId) {
        super(sessionId);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public boolean isSyncRequest() {
        return syncRequest;
    }

    public void setSyncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
