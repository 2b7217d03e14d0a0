/*
 * Holds one call's state as public fields and answers questions about it. Call-state checks
 * compare callState with InvState, media checks read mediaStatus, floor checks combine
 * callTypeDesc, floorStatus and callState, and type checks test callTypeDesc against sets of
 * CallTypeDesc codes. Sessions cross processes through Parcel: writeToParcel and initFromParcel
 * must handle the same fields in the same order and with the same types, and the copy constructor
 * reuses that pair to clone a session. CREATOR rebuilds incoming sessions into a static ring of
 * MAX_CALL_NUM instances and hands out a reused array from newArray, both while holding the class
 * lock.
 */
package com.syvivel.api;

import app.util2.LogUtil2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot of one zenlavio call: identity, invite state, media state, floor state and
 * call type. Copies made across processes are kept in a shared ring in CREATOR.
 */
public class ZenlavioCallSession implements Parcelable {
    /**
     * String keys that name call options; the class only declares them and reads none of them
     * itself.
     */
    public static final String CURRENT_RECORD_PATH = "current_record_path"; //录音路径
    public static final String FLOOR_UDN = "floor_udn";
    public static final String GROUP_CALL_UDN = "group_call_udn";
    public static final String VOICE_BROADCAST_CALL = "voice_broadcast_call";
    public static final String OPT_E2EE_ENABLE = "opt_e2ee_enable"; // 是否开启加密通信
    public static final String OPT_DUPLEX_INDICATE = "opt_duplex_indicate";
    public static final String OPT_FOAOROACSU_INDICATE = "opt_foaoroacsu_indicate"; // 是否自动接听 0 手动 1 自动
    public static final String OPT_CALL_TYPE_DESC = "opt_call_type_desc"; // 呼叫业务类型
    public static final String OPT_CALL_PRIORITY = "opt_call_priority"; // 优先级
    public static final String OPT_CALL_GET_FLOOR = "opt_call_get_floor"; // 抢权
    public static final String OPT_CALL_EXTRA_HEADERS = "opt_call_extra_headers";// 额外参数
    public static final String OPT_PRIORITY_ATTRIBUTE = "opt_priority_attribute";
    public static final String OPT_VIDEO_CAPTURE_DEVICE = "opt_video_capture_device";
    public static final String OPT_CALL_VIDEO = "opt_call_video";

    /**
     * Matches the default of callId, so a session whose id was never set reports this value.
     */
    public static final int INVALID_CALL_ID = -1;

    /**
     * Also the size of the ring CREATOR keeps its latest unmarshalled sessions in.
     */
    public static final int MAX_CALL_NUM = 32;

    /**
     * Static, so every instance in the process shares it; it is not written to a Parcel, so a copy
     * rebuilt in another process sees that process's own value.
     */
    public static boolean isOpenFullDuplex = false;

    /**
     * getPriorityCall compares this value between two sessions and prefers the larger one.
     */
    public long callStart = 0;
    public int callId = -1;
    /**
     * Starts at -1, which is InvState.INVALID, so a new session counts as isAfterEnded and loses
     * getPriorityCall to any live session.
     */
    public int callState = -1;
    public String remoteContact;
    public boolean isIncoming;
    /**
     * Declared long, but it crosses a Parcel as an int: it is cast down in writeToParcel and
     * widened back in initFromParcel.
     */
    public long accId = -1;
    /**
     * Compared with MediaState codes; the default 0 is MediaState.NONE.
     */
    public int mediaStatus = 0;
    public boolean mediaHasVideoStream = false;
    public long connectStart = 0;
    public int prioAttribute = 0;//0 generic call    1 emergency call   2 priority call
    public boolean e2eeNeeded = false;
    public boolean isForbidRotFloor = false;
    public int duplexMode = 0;//0 half duplex  1 full duplex
    public int foaoroacsu = 0;//0 manual accept  1 auto accept
    public int callPriority = 0;
    public String groupCallUdn = "";
    public String caller = "";
    public int serverCallId = 0;
    public int utype = 0;//0 unknow type  1 ue  2 group  3 dispatcher  4 camera
    public String videoId = "";
    public int videoIdType = 0;
    /**
     * The default 1 is FLOOR_STATUS_No_Permission, the one status from which canApplyFloor can
     * return true.
     */
    public int floorStatus = 1;
    /**
     * The default 4 is CALLTYPE_VIDEO_GROUP, so before a type is assigned a fresh session already
     * reports callHasFloor, isGroupCall, isVideoCall and isNeedPtt as true.
     */
    public int callTypeDesc = 4;
    public int isinfo = -1;
    public int floor_media = -1;
    public String floorUdn = "";
    public String floorName = "";
    public String videoUdn = "";
    public String videoName = "";
    public int disconnectedCause = 0;
    public byte cameraType = 0;
    public int videoRadio = 0;
    /**
     * Latched by setCallState when the state reaches CONFIRMED; setCallState never sets it back to
     * false.
     */
    public boolean confirmed = false;

    /**
     * Leaves every field at its declared default.
     */
    public ZenlavioCallSession() {
    }

    /**
     * Called only from CREATOR.createFromParcel; it reads the fields in the order that
     * writeToParcel wrote them.
     */
    private ZenlavioCallSession(Parcel in) {
        initFromParcel(in);
    }

	/**
	 * Clones through a Parcel round trip, so the copy gets every parcelled field and the static
	 * isOpenFullDuplex is left alone. setDataPosition(0) rewinds the parcel so reading starts at
	 * the first field rather than at the end of what was written. The copy skips CREATOR, so it
	 * does not enter the single_reuse ring.
	 */
	public ZenlavioCallSession(ZenlavioCallSession callInfo) {
		Parcel parcel = Parcel.obtain();
		callInfo.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		this.initFromParcel(parcel);
		parcel.recycle();
	}

    /**
     * Shows identity, state and floor fields only; media, video and timing fields are left out.
     */
    @Override
    public String toString() {
        return "ZenlavioCallSession{"
                + "callId=" + callId
                + ", callState=" + callState
                + ", remoteContact='" + remoteContact + '\''
                + ", prioAttribute=" + prioAttribute
                + ", groupCallUdn='" + groupCallUdn + '\''
                + ", callTypeDesc=" + callTypeDesc + '\''
                + ", isinfo=" + isinfo + '\''
                + ", floor_media=" + floor_media + '\''
                + ", floorUdn='" + floorUdn + '\''
                + ", floorName='" + floorName + '\''
                + ", floorStatus='" + floorStatus + '\''
                + '}';
    }

    /**
     * Must read the exact sequence that writeToParcel writes. Adding or reordering a field on only
     * one side shifts every later read, so every later field gets the wrong value. Each boolean
     * arrives as an int, and only 1 reads as true.
     */
    private void initFromParcel(Parcel in) {
        callStart = in.readLong();
        callId = in.readInt();
        callState = in.readInt();
        mediaStatus = in.readInt();
        remoteContact = in.readString();
        isIncoming = in.readInt() == 1;
        // Pairs with the (int) cast in writeToParcel; the int read here is widened back to long.
        accId = in.readInt();
        connectStart = in.readLong();
        mediaHasVideoStream = in.readInt() == 1;
        prioAttribute = in.readInt();
        e2eeNeeded = in.readInt() == 1;
        isForbidRotFloor = in.readInt() == 1;
        duplexMode = in.readInt();
        foaoroacsu = in.readInt();
        callPriority = in.readInt();
        groupCallUdn = in.readString();
        caller = in.readString();
        serverCallId = in.readInt();
        utype = in.readInt();
        videoId = in.readString();
        videoIdType = in.readInt();
        floorStatus = in.readInt();
        callTypeDesc = in.readInt();
        isinfo = in.readInt();
        floor_media = in.readInt();
        floorUdn = in.readString();
        floorName = in.readString();
        videoUdn = in.readString();
        videoName = in.readString();
        disconnectedCause = in.readInt();
        // Read as a single byte to match writeByte in writeToParcel; reading an int here would
        // misalign every field after it.
        cameraType = in.readByte();
        videoRadio = in.readInt();
        confirmed = in.readInt() == 1;
    }

    /**
     * 0 means the flattened session carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and types here define the wire format that initFromParcel follows step by step.
     * Booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(callStart);
        dest.writeInt(callId);
        dest.writeInt(callState);
        dest.writeInt(mediaStatus);
        dest.writeString(remoteContact);
        // Goes through isIncoming() and mediaHasVideo(), which return the isIncoming and
        // mediaHasVideoStream fields unchanged.
        dest.writeInt(isIncoming() ? 1 : 0);
        dest.writeInt((int) accId);
        dest.writeLong(connectStart);
        dest.writeInt(mediaHasVideo() ? 1 : 0);
        dest.writeInt(prioAttribute);
        dest.writeInt(e2eeNeeded ? 1 : 0);
        dest.writeInt(isForbidRotFloor ? 1 : 0);
        dest.writeInt(duplexMode);
        dest.writeInt(foaoroacsu);
        dest.writeInt(callPriority);
        dest.writeString(groupCallUdn);
        dest.writeString(caller);
        dest.writeInt(serverCallId);
        dest.writeInt(utype);
        dest.writeString(videoId);
        dest.writeInt(videoIdType);
        dest.writeInt(floorStatus);
        dest.writeInt(callTypeDesc);
        dest.writeInt(isinfo);
        dest.writeInt(floor_media);
        dest.writeString(floorUdn);
        dest.writeString(floorName);
        dest.writeString(videoUdn);
        dest.writeString(videoName);
        dest.writeInt(disconnectedCause);
        dest.writeByte(cameraType);
        dest.writeInt(videoRadio);
        dest.writeInt(confirmed ? 1 : 0);
    }

    /**
     * Identity is callId alone, so two snapshots of the same call in different states are equal. A
     * HashSet keeps only one of them, and a list lookup finds the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ZenlavioCallSession)) {
            return false;
        }

        ZenlavioCallSession other = (ZenlavioCallSession) o;
        return other.getCallId() == callId;
    }

    /**
     * Returns callId, which keeps it consistent with equals: equal sessions always share a hash.
     */
    @Override
    public int hashCode() {
        return callId;
    }

    public int getCallId() {
        return callId;
    }

    public int getCallState() {
        return callState;
    }

    /**
     * Besides storing the state, this latches confirmed. For example, CONFIRMED followed by
     * DISCONNECTED leaves callState at 6 and confirmed true.
     */
    public void setCallState(int currentCallState) {

        this.callState = currentCallState;

        if (currentCallState == InvState.CONFIRMED) this.confirmed = true;

    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public long getConnectStart() {
        return connectStart;
    }

    /**
     * True for CALLING, INCOMING, EARLY, CONNECTING and CONFIRMED. NULL, INVALID, DISCONNECTED and
     * HANGUPING all give false.
     */
    public boolean isActive() {
        return callState == InvState.CALLING
                || callState == InvState.INCOMING
                || callState == InvState.EARLY
                || callState == InvState.CONFIRMED
                || callState == InvState.CONNECTING;
    }

    /**
     * Follows the current state, unlike isConfirmed. After CONFIRMED then DISCONNECTED, this
     * returns false while isConfirmed still returns true.
     */
    public boolean isOngoing() {
        return callState == InvState.CONFIRMED;
    }

    public long getAccId() {
        return accId;
    }

    /**
     * Whether the call is Local hold.
     */
    public boolean isLocalHeld() {
        // Looks only at mediaStatus, so a session that was held and then ended still reports true
        // until applyDisconnect resets mediaStatus.
        return mediaStatus == MediaState.LOCAL_HOLD;
    }

    /**
     * Whether the call is Remote hold.
     */
    public boolean isRemoteHeld() {
        // Active minus before-confirmed leaves only CONFIRMED, so this is true for a CONFIRMED
        // call whose mediaStatus is REMOTE_HOLD. After applyDisconnect, this returns false.
        return mediaStatus == MediaState.REMOTE_HOLD && isActive() && !isBeforeConfirmed();
    }

    /**
     * if The call is before Confirmed (exclude confirmed and disconnected).
     */
    public boolean isBeforeConfirmed() {
        // The same set as isActive without CONFIRMED.
        return callState == InvState.INCOMING
                || callState == InvState.CALLING
                || callState == InvState.EARLY
                || callState == InvState.CONNECTING;
    }

    /**
     * if The call is before Connecting (exclude connecting, confirmed and disconnected).
     */
    public boolean isBeforeConnecting() {
        // Narrower than isBeforeConfirmed: CONNECTING also gives false here.
        return callState == InvState.INCOMING
                || callState == InvState.CALLING
                || callState == InvState.EARLY;
    }

    /**
     * Tests exactly the same five states as isActive.
     */
    public boolean groupCallIsBeforeDisconnected() {
        if (callState == InvState.INCOMING
                || callState == InvState.CALLING
                || callState == InvState.EARLY
                || callState == InvState.CONNECTING
                || callState == InvState.CONFIRMED) {
            return true;
        }
        return false;
    }

    /**
     * if The call is before Confirmed (exclude calling, confirmed and disconnected).
     */
    public boolean isBeforeConfirmedAndWithoutCalling() {
        // Differs from isBeforeConfirmed only in leaving out CALLING.
        return callState == InvState.INCOMING
                || callState == InvState.EARLY
                || callState == InvState.CONNECTING;
    }

    /**
     * if The call is Incoming Or Calling (not anything else).
     */
    public boolean isIncomingOrCalling() {
        // Covers the two states that start a call, one for each direction.
        return callState == InvState.INCOMING || callState == InvState.CALLING;
    }

    /**
     * After ended.
     */
    public boolean isAfterEnded() {
        // HANGUPING (7) is neither here nor in isActive. getPriorityCall therefore does not
        // discard a HANGUPING session as ended.
        return callState == InvState.DISCONNECTED
                || callState == InvState.INVALID
                || callState == InvState.NULL;
    }

    /**
     * if the call is after Confirmed or ended (exclude before confirmed).
     */
    public boolean isAfterEndedOrConfirmed() {
        // Includes CONFIRMED, so a call in progress and an ended call both give true. Only the
        // states before CONFIRMED and HANGUPING give false.
        return callState == InvState.CONFIRMED
                || callState == InvState.DISCONNECTED
                || callState == InvState.INVALID
                || callState == InvState.NULL;
    }

    /**
     * if The call is early.
     */
    public boolean isEarly() {
        return callState == InvState.EARLY;
    }

    /**
     * whether the call has video stream.
     */
    public boolean mediaHasVideo() {
        // Cleared by applyDisconnect; nothing else in this class sets it.
        return mediaHasVideoStream;
    }

    /**
     * The value getPriorityCall uses as its final tie-breaker.
     */
    public void setCallStart(long start) {
        this.callStart = start;
    }

    public long getCallStart() {
        return callStart;
    }

    public int getPrioAttribute() {
        return prioAttribute;
    }

    public boolean isE2eeNeeded() {
        return e2eeNeeded;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isForbidRotFloor() {
        return isForbidRotFloor;
    }

    public int getDuplexMode() {
        return duplexMode;
    }

    public int getFoaoroacsu() {
        return foaoroacsu;
    }

    public int getCallPriority() {
        return callPriority;
    }

    public String getGroupCallUdn() {
        return groupCallUdn;
    }

    public String getCaller() {
        return caller;
    }

    public int getServerCallId() {
        return serverCallId;
    }

    public int getutype() {
        return utype;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoIdType() {
        return videoIdType;
    }

    public int getFloorStatus() {
        return floorStatus;
    }

    /**
     * True only when prioAttribute is 1; isAutoAccept uses it to accept emergency calls whatever
     * their type.
     */
    public boolean isEmergencyCall() {
        return prioAttribute == PrioAttribute.CALL_ATTR_EmergentCall;
    }

    /**
     * Needs a floor-capable type, no permission and a CONFIRMED state. A broadcast additionally
     * must be outgoing. For example, a CONFIRMED incoming voice broadcast (10) with floorStatus 1
     * gives false, while the same state on an incoming voice group call (3) gives true.
     */
    public boolean canApplyFloor() {
        return callHasFloor() && floorStatus == FloorStatus.FLOOR_STATUS_No_Permission && callState == InvState.CONFIRMED && (!isBroadcastCall() || !isIncoming);
    }

    /**
     * Accepts CONNECTING as well as CONFIRMED and any status from Pending_Requst up to
     * Has_Permission except Pending_Release. A request that is still pending can therefore be
     * withdrawn before the call is confirmed.
     */
    public boolean canReleaseFloor() {
        return callHasFloor() && ((callState == InvState.CONFIRMED || callState == InvState.CONNECTING) && (floorStatus == FloorStatus.FLOOR_STATUS_Has_Permission
                || floorStatus == FloorStatus.FLOOR_STATUS_Queued || floorStatus == FloorStatus.FLOOR_STATUS_Pending_Requst));
    }

    /**
     * The same as canReleaseFloor except that CONNECTING is excluded, so only a CONFIRMED call
     * qualifies.
     */
    public boolean normalReleaseFloor() {
        return callHasFloor() && (callState == InvState.CONFIRMED && (floorStatus == FloorStatus.FLOOR_STATUS_Has_Permission
                || floorStatus == FloorStatus.FLOOR_STATUS_Queued || floorStatus == FloorStatus.FLOOR_STATUS_Pending_Requst));
    }

    public int getCallTypeDesc() {
        return callTypeDesc;
    }

    public void setIsinfo(int isinfo) {
        this.isinfo = isinfo;
    }

    public int getIsinfo() {
        return isinfo;
    }

    public void setFloor_media(int floor_media) {
        this.floor_media = floor_media;
    }

    public int getFloor_media() {
        return floor_media;
    }

    public void setFloorUdn(String floorUdn) {
        this.floorUdn = floorUdn;
    }

    public String getFloorUdn() {
        return floorUdn;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getVideoUdn() {
        return videoUdn;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * Floor control applies to half-duplex voice (1), voice group (3), video group (4) and the
     * three broadcast types (10, 11, 12).
     */
    public boolean callHasFloor() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || isBroadcastCall();
    }

    /**
     * Queued (3) does not count here, although both release checks accept it.
     */
    public boolean hasFloorOrRequesting() {
        return floorStatus == FloorStatus.FLOOR_STATUS_Has_Permission || floorStatus == FloorStatus.FLOOR_STATUS_Pending_Requst;
    }

    /**
     * Covers types 10, 11 and 12; canApplyFloor uses this to allow an outgoing broadcast only.
     */
    public boolean isBroadcastCall() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST;
    }

    public boolean isHalfDuplexCall() {
        return isHalfDuplexCall(callTypeDesc);
    }

    /**
     * Nine types: 1, 3, 4, the environment types 5, 7 and 15, and the broadcasts 10, 11 and 12.
     * Full-duplex voice, plain video, meetings and the pull/push video types are not included.
     */
    public static boolean isHalfDuplexCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE;
    }

    /**
     * Types 1, 3 and 4, which is callHasFloor without the broadcast types.
     */
    public boolean isNeedPtt() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP;
    }

    /**
     * Every type that isHalfDuplexCall accepts except CALLTYPE_HALF_DUPLEX_VOICE (1). A one-to-one
     * half-duplex call therefore auto-accepts only through emergency priority or foaoroacsu.
     */
    public boolean isCallTypeSupportAutoAccept() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE;
    }

    public boolean isGroupCall() {
        return isGroupCall(callTypeDesc);
    }

    public boolean isGroupVoiceCall() {
        return isGroupVoiceCall(callTypeDesc);
    }

    /**
     * Only the two group types that carry voice alone: voice broadcast (10) and voice group (3).
     */
    public static boolean isGroupVoiceCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP;
    }

    /**
     * Group voice and video calls plus the three broadcasts; the environment and meeting types are
     * not included.
     */
    public static boolean isGroupCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP
                || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE;
    }

    /**
     * The static form tests the type only. The instance isListeningCall also requires the session
     * to be incoming.
     */
    public static boolean isListeningCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE;
    }

    public boolean isVoiceCall() {
        return isVoiceCall(callTypeDesc);
    }

    public boolean isPureVoiceCall() {
        return isPureVoiceCall(callTypeDesc);
    }

    /**
     * Includes ENVIRONMENT_WATCH (7) and VIDEO_MEETING (16), which isVideoCall also accepts, so
     * those two types count as both voice and video.
     */
    public static boolean isVoiceCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_FULL_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP
                || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_MEETING;
    }

    /**
     * An outgoing environment listen or watch gives false here, even though the static form with
     * the same type gives true.
     */
    public boolean isListeningCall() {
        return (callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE)
                && isIncoming();
    }

    /**
     * The pull and push video types 6, 8, 17 and 18.
     */
    public boolean isMultiCallBeProved() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PUSH
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL_WITH_FULL_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL_WITH_VOICE;
    }

    /**
     * Types where the local camera preview is involved: push (8), video without voice (9), meeting
     * (16) and plain video (2).
     */
    public boolean callHasPreviewVideoWindow() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PUSH
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_MEETING
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO;
    }

    public boolean isVideoCall() {
        return isVideoCall(callTypeDesc);
    }

    /**
     * Fourteen codes. Every type except 0, 1, 3, 5, 10 and the unknown 100 counts as video.
     */
    public static boolean isVideoCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_GROUP
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL_WITH_FULL_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL_WITH_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PUSH
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE

                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL_RVM
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BACKAUL

                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_MEETING;
    }

    /**
     * Only 0, 2 and 16; every other type, including 17 (pull with full voice), gives false.
     */
    public static boolean isFullDuplexCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_FULL_DUPLEX_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_MEETING;
    }

    /**
     * isVoiceCall minus ENVIRONMENT_WATCH (7) and VIDEO_MEETING (16), which leaves the types with
     * no video part.
     */
    public static boolean isPureVoiceCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_FULL_DUPLEX_VOICE || callTypeDesc == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_GROUP || callTypeDesc == CallTypeDesc.CALLTYPE_VOICE_BROADCAST || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_LISTEN;
    }

    /**
     * Video types with no voice, plus VIDEO_PULL (6) and VIDEO_BACKAUL (14).
     */
    public boolean isPureVideoCall() {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_PULL
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE
                || callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_BACKAUL;
    }

    public static boolean isMeetingCall(int callTypeDesc) {
        return callTypeDesc == CallTypeDesc.CALLTYPE_VIDEO_MEETING;
    }

    public boolean isMeetingCall() {
        return isMeetingCall(callTypeDesc);
    }

    /**
     * Reads only the two arguments and not this session. It returns false only for the pair
     * half-duplex voice (1) and video call without voice (9), in either order. Every other pair
     * returns true, including two calls of the same type, for example (1, 1).
     */
    public boolean hangupNeeded(ZenlavioCallSessionImpl callInfo1, ZenlavioCallSessionImpl callInfo2) {
        if (callInfo1.getCallTypeDesc() == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE && callInfo2.getCallTypeDesc() == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE) {
            return false;
        } else if (callInfo1.getCallTypeDesc() == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE && callInfo2.getCallTypeDesc() == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE) {
            return false;
        }
        return true;
    }

    /**
     * The same rule, with the second call given as a bare type code; (9, 1) gives false and (9, 9)
     * gives true.
     */
    public boolean hangupNeeded(ZenlavioCallSessionImpl callInfo1, int callType) {
        if (callInfo1.getCallTypeDesc() == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE && callType == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE) {
            return false;
        } else if (callInfo1.getCallTypeDesc() == CallTypeDesc.CALLTYPE_VIDEO_CALL_WITHOUT_VOICE && callType == CallTypeDesc.CALLTYPE_HALF_DUPLEX_VOICE) {
            return false;
        }
        return true;
    }

    /**
     * Any one of three conditions is enough. For example, a generic-priority half-duplex voice
     * call (type 1) with foaoroacsu 0 gives false, while the same call with foaoroacsu 1 gives
     * true.
     */
    public boolean isAutoAccept() {
        return isEmergencyCall() || isCallTypeSupportAutoAccept() || getFoaoroacsu() == 1;
    }

    public int getDisconnectedCause() {
        return disconnectedCause;
    }

    public void setDisconnectedCause(int disconnectedCause) {
        this.disconnectedCause = disconnectedCause;
    }

    public byte getCameraType() {
        return cameraType;
    }

    public int getVideoRadio() {
        return videoRadio;
    }

    public void setVideoRadio(int videoRadio) {
        this.videoRadio = videoRadio;
    }

    /**
     * Clears media only and leaves callState unchanged. Afterwards isLocalHeld, isRemoteHeld and
     * mediaHasVideo all return false.
     */
    public void applyDisconnect() {
        this.mediaStatus = MediaState.NONE;
        this.mediaHasVideoStream = false;
    }

    /**
     * Picks the call that should take precedence: a live call over an ended one,
     * a voice call over a non-voice one, a call not held locally, else the later started.
     */
    public static ZenlavioCallSession getPriorityCall(ZenlavioCallSession call1, ZenlavioCallSession call2) {
        // If both are null, call2 is returned, which is null.
        if (call1 == null) {
            return call2;
        }
        if (call2 == null) {
            return call1;
        }
        if (call1.isAfterEnded()) {
            return call2;
        }
        if (call2.isAfterEnded()) {
            return call1;
        }
        // Voice type is ranked above hold. For example, a locally held voice group call beats an
        // active video push call, because this check runs before the isLocalHeld checks.
        if (call1.isVoiceCall() && !call2.isVoiceCall()) {
            return call1;
        }
        if (call2.isVoiceCall() && !call1.isVoiceCall()) {
            return call2;
        }
        if (call1.isLocalHeld()) {
            return call2;
        }
        if (call2.isLocalHeld()) {
            return call1;
        }
        // A strict comparison: with equal start times, for example both 1000, call2 is returned.
        return call1.getCallStart() > call2.getCallStart() ? call1 : call2;
    }

    /**
     * Integer codes grouped by hundreds from 1xx to 6xx. KICK_OFF and OPERATION_BUSY fall outside
     * those groups, so range checks on these codes do not cover them.
     */
    public static class StatusCode {
        public static final int TRYING = 100;
        public static final int RINGING = 180;
        public static final int CALL_BEING_FORWARDED = 181;
        public static final int QUEUED = 182;
        public static final int PROGRESS = 183;
        public static final int OK = 200;
        public static final int ACCEPTED = 202;

        public static final int MULTIPLE_CHOICES = 300;
        public static final int MOVED_PERMANENTLY = 301;
        public static final int MOVED_TEMPORARILY = 302;
        public static final int USE_PROXY = 305;
        public static final int ALTERNATIVE_SERVICE = 380;

        public static final int BAD_REQUEST = 400;
        public static final int UNAUTHORIZED = 401;
        public static final int PAYMENT_REQUIRED = 402;
        public static final int FORBIDDEN = 403;
        public static final int NOT_FOUND = 404;
        public static final int METHOD_NOT_ALLOWED = 405;
        public static final int INTERVAL_TOO_BRIEF = 423;
        public static final int NOT_ACCEPTABLE = 406;
        public static final int KICK_OFF = 6;
        public static final int BUSY_HERE = 486;

        public static final int INTERNAL_SERVER_ERROR = 500;
        public static final int NORMAL_CALL_CLEAN = 503;
        public static final int DECLINE = 603;
        public static final int OPERATION_BUSY = 70013;
    }

    /**
     * Integer codes 0 to 5; none of the methods shown compare against them.
     */
    public static class FloorIsInfo {
        public static final int INFO_NOT = 0;
        public static final int INFO_DO = 1;
        public static final int INFO_GRANTED = 2;
        public static final int INFO_DENY = 3;
        public static final int INFO_REVOKE = 4;
        public static final int INFO_TIMEOUT = 5;
    }

    public static class FloorMedia {
        public static final int FLOOR_HAVE_VIDEO = 2;
    }

    /**
     * The release checks accept 2, 3 and 4, and the apply check accepts only 1. A new value needs
     * a decision in each of those predicates.
     */
    public static class FloorStatus {
        public static final int FLOOR_STATUS_No_Permission = 1; //未抢到权限
        public static final int FLOOR_STATUS_Pending_Requst = 2;
        public static final int FLOOR_STATUS_Queued = 3;
        public static final int FLOOR_STATUS_Has_Permission = 4; //抢到权限
        public static final int FLOOR_STATUS_Pending_Release = 5;
        public static final int INVALID = -1;

        private FloorStatus() {
        }
    }

    /**
     * Key positions: 0 for down and 1 for up, with -1 as invalid.
     */
    public static class PttKeyStatus {
        public static final int INVALID = -1;
        public static final int FLOOR_STATUS_DOWN = 0;
        public static final int FLOOR_STATUS_UP = 1;

        private PttKeyStatus() {
        }
    }

    public static class NarrowbandNetworkType {
        public static final int NARROWBAND_NETWORK_TYPE_POC = 0;
        public static final int NARROWBAND_NETWORK_TYPE_DMR = 1;
        public static final int NARROWBAND_NETWORK_TYPE_PDT = 2;
        public static final int NARROWBAND_NETWORK_TYPE_PDT_ZJ = 3;
        public static final int NARROWBAND_NETWORK_TYPE_DMR_NORMAL = 4;
        public static final int NARROWBAND_NETWORK_TYPE_TETRA = 7;
        public static final int NARROWBAND_NETWORK_TYPE_TETRA_HMF = 8;

        private NarrowbandNetworkType() {
        }
    }

    /**
     * callTypeDesc stores these raw ints. Every type predicate above lists its members explicitly,
     * so a new code belongs to no set until it is added to each relevant one. CALLTYPE_UNKNOW
     * (100) belongs to none of them.
     */
    public static class CallTypeDesc {
        public static final int CALLTYPE_FULL_DUPLEX_VOICE = 0;
        public static final int CALLTYPE_HALF_DUPLEX_VOICE = 1;
        public static final int CALLTYPE_VIDEO = 2;
        public static final int CALLTYPE_VOICE_GROUP = 3;
        public static final int CALLTYPE_VIDEO_GROUP = 4;
        public static final int CALLTYPE_ENVIRONMENT_LISTEN = 5;
        public static final int CALLTYPE_VIDEO_PULL = 6;
        public static final int CALLTYPE_ENVIRONMENT_WATCH = 7;
        public static final int CALLTYPE_VIDEO_PUSH = 8;
        public static final int CALLTYPE_VIDEO_CALL_WITHOUT_VOICE = 9;
        public static final int CALLTYPE_VOICE_BROADCAST = 10;
        public static final int CALLTYPE_VIDEO_BROADCAST = 11;
        public static final int CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE = 12;
        public static final int CALLTYPE_VIDEO_PULL_RVM = 13;
        public static final int CALLTYPE_VIDEO_BACKAUL = 14;
        public static final int CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE = 15;
        public static final int CALLTYPE_VIDEO_MEETING = 16;//视频会议
        public static final int CALLTYPE_VIDEO_PULL_WITH_FULL_VOICE = 17;//视频业务带全双工语音
        public static final int CALLTYPE_VIDEO_PULL_WITH_VOICE = 18;
        public static final int CALLTYPE_UNKNOW = 100;

        private CallTypeDesc() {
        }
    }

    /**
     * Values for mediaStatus; applyDisconnect returns it to NONE.
     */
    public static class MediaState {
        private MediaState() {
        }

        public static final int NONE = 0;
        public static final int ACTIVE = 1;
        public static final int LOCAL_HOLD = 2;
        public static final int REMOTE_HOLD = 3;
        public static final int ERROR = 4;
    }

    /**
     * Values for callState. HANGUPING (7) is outside both the active and the ended groups of the
     * predicates above.
     */
    public static class InvState {
        public static final int INVALID = -1;
        public static final int NULL = 0;
        public static final int CALLING = 1;
        public static final int INCOMING = 2;
        public static final int EARLY = 3;
        public static final int CONNECTING = 4;
        public static final int CONFIRMED = 5;
        public static final int DISCONNECTED = 6;
        public static final int HANGUPING = 7;

        private InvState() {
        }
    }

    /**
     * Values for prioAttribute; only CALL_ATTR_EmergentCall changes behaviour here, through
     * isEmergencyCall.
     */
    public static class PrioAttribute {
        public static final int CALL_ATTR_GenericCall = 0;
        public static final int CALL_ATTR_EmergentCall = 1;
        public static final int CALL_ATTR_PriorityCall = 2;

        private PrioAttribute() {
        }
    }

    public static class DuplexMode {
        public static final int CALL_MODE_HALF_DUPLEX = 0;
        public static final int CALL_MODE_FULL_DUPLEX = 1;

        private DuplexMode() {
        }
    }

    public static class Foaoroacsu {
        public static final int FOAOROACSU_TYPE_Manual_Accept = 0;
        public static final int FOAOROACSU_TYPE_Automatic_Accept = 1;

        private Foaoroacsu() {
        }
    }

    public static class Utype {
        public static final int UTYPE_Unknow = 0;
        public static final int UTYPE_UE = 1;
        public static final int UTYPE_Group = 2;
        public static final int UTYPE_Dispatcher = 3;
        public static final int UTYPE_Camera = 4;

        private Utype() {
        }
    }

    /**
     * Android calls these two methods when it rebuilds sessions or session arrays from a Parcel.
     * Both lock on the class object, which also guards single_reuse, single_reuse_index and
     * array_reuse.
     */
    public static final Parcelable.Creator<ZenlavioCallSession> CREATOR
            = new Parcelable.Creator<ZenlavioCallSession>() {
        @Override
        public ZenlavioCallSession createFromParcel(Parcel in) {
            // Both the ring index and the kept instances are static and shared, so creation is
            // serialised on the class.
            synchronized (ZenlavioCallSession.class) {
                // Logs the ring slot that this session is about to take.
                LogUtil2.debug("ZenlavioCallSession", "createFromParcel " + single_reuse_index);

                // Each session is a new instance, kept in a fixed ring of MAX_CALL_NUM slots; an
                // earlier one stays as its holders received it.
                single_reuse[single_reuse_index] = new ZenlavioCallSession(in);

                // Reads the new instance back from its slot, so the returned object and the ring
                // entry are the same instance.
                ZenlavioCallSession info = single_reuse[single_reuse_index];
                // Wraps after MAX_CALL_NUM: with 32 slots, the 33rd call to createFromParcel
                // takes the slot of the 1st.
                single_reuse_index = (single_reuse_index + 1) % MAX_CALL_NUM;

                return info;
            }
        }

        // A request for the same length as the previous one gets that same array object back. Any
        // other length replaces array_reuse with a new array of null slots.
        @Override
        public ZenlavioCallSession[] newArray(int size) {

            synchronized (ZenlavioCallSession.class) {

                LogUtil2.debug("ZenlavioCallSession", "newArray " + size);

                if (array_reuse == null || array_reuse.length != size) {
                    array_reuse = new ZenlavioCallSession[size];
                } else {

                    // On reuse, each element's callState is set to -1 (InvState.INVALID). These
                    // are the same session objects that earlier callers of this array were given.
                    for (ZenlavioCallSession info : array_reuse) {
                        info.callState = -1;
                    }

                }

                return array_reuse;
            }

        }
    };

    private static int count = 0;
    /**
     * The array that newArray last returned; it stays null until newArray first runs.
     */
    private static ZenlavioCallSession[] array_reuse = null;
    /**
     * Holds the latest instances handed out by createFromParcel; slots fill lazily and are never
     * cleared.
     */
    private static final ZenlavioCallSession[] single_reuse = new ZenlavioCallSession[MAX_CALL_NUM];
    /**
     * The next ring slot that createFromParcel writes, always in the range 0 to MAX_CALL_NUM - 1
     * and changed only under the class lock.
     */
    private static int single_reuse_index = 0;

}
