/*
 * Holds one key session's id, business id, decrypt and encrypt key handles, request mark and
 * state. Equality and hash code use only the session id, so objects with equal ids act as the same
 * key in hash-based collections whatever their handles or state.
 */
package app.provider.qmkey;

import androidx.annotation.Nullable;

public class SessionBase {

    public String sessionId;
    /**
     * Declared volatile so a state written on one thread is seen by reads on another without
     * locking; the other fields get no such guarantee.
     */
    public volatile int state;
    public int business; // 业务id

    // 密钥句柄
    public long decryptKeyHandle;
    public long encryptKeyHandle;

    // 请求对应的唯一标识
    public String requestMark;

    public SessionBase(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDecryptKeyHandle() {
        return decryptKeyHandle;
    }

    public void setDecryptKeyHandle(long decryptKeyHandle) {
        this.decryptKeyHandle = decryptKeyHandle;
    }

    public long getEncryptKeyHandle() {
        return encryptKeyHandle;
    }

    public void setEncryptKeyHandle(long encryptKeyHandle) {
        this.encryptKeyHandle = encryptKeyHandle;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SessionBase) {
            SessionBase p = (SessionBase) obj;
            return p.sessionId.equals(sessionId);
        }
        // A null or any other type of argument falls back to identity comparison and so yields
        // false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return sessionId == null ? 0 : sessionId.hashCode();
    }
}
