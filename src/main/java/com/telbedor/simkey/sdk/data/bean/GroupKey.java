/*
 * Pairs a group key handle with its string id as a mutable value holder.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * 群组密钥
 */
public class GroupKey {
    //群组秘钥句柄
    private Long groupKeyHandle;
    //群组密钥id
    private String groupKeyId;

    public GroupKey() {}

    /**
     * The handle is a boxed Long, so it stays null after the no-arg constructor, and unboxing it
     * to long in that state throws NullPointerException.
     */
    public GroupKey(Long groupKeyHandle, String groupKeyId) {
        this.groupKeyHandle = groupKeyHandle;
        this.groupKeyId = groupKeyId;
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

    @Override
    public String toString() {
        return "GroupKey{" +
                "groupKeyHandle=" + groupKeyHandle +
                ", groupKeyId='" + groupKeyId + '\'' +
                '}';
    }
}
