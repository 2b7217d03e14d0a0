/*
 * Plain bean carrying per-call video attributes that are not stream parameters: device category,
 * caller or callee role, orientation, an SSRC and an end-to-end flag. Each field is an int or long
 * code read and written through a plain getter and setter, and nothing checks that a value lies in
 * the ranges the field comments list.
 */
package com.dradarex.media.api.entity.Video;

public class OthersVideoInfo {

    /**
     * 设备类型,0_service, 1_mobile,2_pc,3_terminal
     */
    private int catDev;

    /**
     * 主被叫类型
     */
    private int lordCalled;

    /**
     * 视频方向
     */
    private int orient;

    /**
     * 语音同源产生的
     */
    private long ssrc;

    /**
     * en  0_no  1_yes
     * 是否需要端到端
     */
    private int isNeedE2ee;

    public int getCatDev() {
        return catDev;
    }

    public void setCatDev(int catDev) {
        this.catDev = catDev;
    }

    public int getLordCalled() {
        return lordCalled;
    }

    public void setLordCalled(int lordCalled) {
        this.lordCalled = lordCalled;
    }

    public int getOrient() {
        return orient;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    public int getIsNeedE2ee() {
        return isNeedE2ee;
    }

    public void setIsNeedE2ee(int isNeedE2ee) {
        this.isNeedE2ee = isNeedE2ee;
    }
}
