/*
 * Holds the mutable state of one call session by writing fields inherited from ZenlavioCallSession
 * through setters. Both constructors stamp connectStart with SystemClock.elapsedRealtime(), a
 * boot-based clock in milliseconds that wall-clock changes do not move. Setting the call state to
 * 5 also latches the confirmed flag, and applyDisconnect clears the media fields when the call
 * ends. toString dumps the inherited fields, including several that have no setter here.
 */
package com.syvivel.api;

import android.os.SystemClock;

/**
 * Internal-use only. Actual implementation for ZenlavioCallSession element.
 */
public class ZenlavioCallSessionImpl extends ZenlavioCallSession {

    public ZenlavioCallSessionImpl() {
        // Any time compared with connectStart must come from the same elapsedRealtime clock, not
        // System.currentTimeMillis().
        connectStart = SystemClock.elapsedRealtime();
    }

    public ZenlavioCallSessionImpl(ZenlavioCallSession callInfo) {
        // The base copy runs first and connectStart is then overwritten, so a copy always gets a
        // fresh connect time rather than the source's value.
        super(callInfo);
        connectStart = SystemClock.elapsedRealtime();
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    @Override
    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }


    @Override
    public void setCallState(int callState) {
        // The raw state is stored for every value, and only state 5 has a side effect here.
        this.callState = callState;

        // 状态 5 表示通话已确认
        if (callState == 5) {
            this.confirmed = true;
        }
    }

    public void setAccId(long accId) {
        this.accId = accId;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public void setIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    public void setConnectStart(long connectStart) {
        // This replaces the timestamp taken in the constructor, so the caller's value should use
        // the same clock.
        this.connectStart = connectStart;
    }

    public void setMediaHasVideo(boolean mediaHasVideo) {
        this.mediaHasVideoStream = mediaHasVideo;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public void setPrioAttribute(int prioAttribute) {
        this.prioAttribute = prioAttribute;
    }

    public void setE2eeNeeded(boolean e2eeNeeded) {
        this.e2eeNeeded = e2eeNeeded;
    }

    public void setForbidRotFloor(boolean isForbidRotFloor) {
        this.isForbidRotFloor = isForbidRotFloor;
    }

    public void setDuplexMode(int duplexMode) {
        this.duplexMode = duplexMode;
    }

    public void setFoaoroacsu(int foaoroacsu) {
        this.foaoroacsu = foaoroacsu;
    }

    public void setCallPriority(int callPriority) {
        this.callPriority = callPriority;
    }

    public void setGroupCallUdn(String groupCallUdn) {
        this.groupCallUdn = groupCallUdn;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setServerCallId(int serverCallId) {
        this.serverCallId = serverCallId;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoIdType(int videoIdType) {
        this.videoIdType = videoIdType;
    }

    public void setFloorStatus(int floorStatus) {
        this.floorStatus = floorStatus;
    }

    @Override
    public void setFloorUdn(String floorUdn) {
        this.floorUdn = floorUdn;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setVideoUdn(String videoUdn) {
        this.videoUdn = videoUdn;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setCallTypeDesc(int callTypeDesc) {
        this.callTypeDesc = callTypeDesc;
    }

    /**
     * 设置摄像头类型
     */
    public void setCameraType(byte cameraType) {
        // The value is stored as a byte, so an int code must be narrowed by the caller.
        this.cameraType = cameraType;
    }

    /**
     * 挂机时把发言状态和视频状态置为“无”
     */
    @Override
    public void applyDisconnect() {
        // Only these two fields are reset; callState, confirmed and the floor and video
        // identifiers keep their last values after a disconnect.
        this.mediaStatus = 0;
        this.mediaHasVideoStream = false;
    }

    @Override
    public String toString() {
        // isinfo, floor_media, disconnectedCause and videoRadio are printed from the inherited
        // state even though this class never sets them.
        return "ZenlavioCallSessionImpl{" +
                ", callStart=" + callStart +
                ", callId=" + callId +
                ", callState=" + callState +
                ", remoteContact='" + remoteContact + '\'' +
                ", isIncoming=" + isIncoming +
                ", accId=" + accId +
                ", mediaStatus=" + mediaStatus +
                ", mediaHasVideoStream=" + mediaHasVideoStream +
                ", connectStart=" + connectStart +
                ", prioAttribute=" + prioAttribute +
                ", e2eeNeeded=" + e2eeNeeded +
                ", isForbidRotFloor=" + isForbidRotFloor +
                ", duplexMode=" + duplexMode +
                ", foaoroacsu=" + foaoroacsu +
                ", callPriority=" + callPriority +
                ", groupCallUdn='" + groupCallUdn + '\'' +
                ", caller='" + caller + '\'' +
                ", serverCallId=" + serverCallId +
                ", utype=" + utype +
                ", videoId='" + videoId + '\'' +
                ", videoIdType=" + videoIdType +
                ", floorStatus=" + floorStatus +
                ", callTypeDesc=" + callTypeDesc +
                ", isinfo=" + isinfo +
                ", floor_media=" + floor_media +
                ", floorUdn='" + floorUdn + '\'' +
                ", floorName='" + floorName + '\'' +
                ", videoUdn='" + videoUdn + '\'' +
                ", videoName='" + videoName + '\'' +
                ", disconnectedCause=" + disconnectedCause +
                ", cameraType=" + cameraType +
                ", videoRadio=" + videoRadio +
                '}';
    }
}
