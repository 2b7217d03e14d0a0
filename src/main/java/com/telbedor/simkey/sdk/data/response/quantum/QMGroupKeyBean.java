/*
 * Holds a group key handle and a group key id. Three constructors set none, one or both of them.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMGroupKeyBean {

    private Long groupKeyHandle;
    private String groupKeyId;

    public QMGroupKeyBean() {
    }

    public Long getGroupKeyHandle() {
        return groupKeyHandle;
    }

    public String getGroupKeyId() {
        return groupKeyId;
    }

    public void setGroupKeyHandle(Long groupKeyHandle) {
        this.groupKeyHandle = groupKeyHandle;
    }

    public void setGroupKeyId(String groupKeyId) {
        this.groupKeyId = groupKeyId;
    }

    /**
     * Sets only the handle; groupKeyId stays null until setGroupKeyId is called.
     */
    public QMGroupKeyBean(Long groupKeyHandle) {
        this.groupKeyHandle = groupKeyHandle;
    }

    /**
     * Sets both fields at once; the handle is a boxed Long and may be null.
     */
    public QMGroupKeyBean(Long groupKeyHandle, String groupKeyId) {
        this.groupKeyHandle = groupKeyHandle;
        this.groupKeyId = groupKeyId;
    }
}
