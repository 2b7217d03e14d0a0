/*
 * Bridges call control, audio, video and floor handling to the pjsua native bindings: most methods
 * log their arguments and forward them to one static pjsua function, returning its int status. The
 * audio and video update and destroy methods first turn Java entities into native structures
 * through FillSocketInfoUtil and StringUtil. They return -1 without any native call when an entity
 * is null. A few fields hold state on the Java side: whether the audio device opened, the two mute
 * flags and the frame orientations. setFrameOrientation should run before capture frames arrive,
 * since every frame carries the stored orientations.
 */
package com.dradarex.media.api.impl;

import android.util.Log;
import android.view.Surface;

import com.dradarex.media.api.ICallApi;
import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.Video.OthersVideoInfo;
import com.dradarex.media.api.entity.Video.RemoteVideoInfo;
import com.dradarex.media.api.entity.audio.OthersAudioInfo;
import com.dradarex.media.api.entity.audio.RemoteAudioInfo;
import com.dradarex.media.api.utils.FillSocketInfoUtil;
import com.dradarex.media.api.utils.StringUtil;

import org.pjsip.pjsua.pjsua;

public class CallApi implements ICallApi {
    private static final String TAG = "CallApi";

    /**
     * Becomes true only when pnas_open_audio_dev returns 0 and is cleared by closeAudioDev;
     * getAudioDevOpenStat reads this field and never queries the native side.
     */
    private boolean deviceOpenStat = false;

    /**
     * Both orientation fields are written only by setFrameOrientation and passed with every
     * capture frame; they stay 0 until it is called.
     */
    private int mFrameOrientation = 0;
    private int mFrameRenderOrientation = 0;
    /**
     * While true, both capture-frame methods return before reaching native code, so incoming
     * camera frames are dropped.
     */
    private boolean mIsMuteVideoStream = false;

    @Override
    public int callFloorRequest(int callId) {
        Log.d(TAG, "call floor request callId: " + callId);
        return pjsua.pnas_pjsua_call_floor_request(callId);
    }

    @Override
    public int callFloorRelease(int callId) {
        Log.d(TAG, "call floor release callId: " + callId);
        return pjsua.pnas_pjsua_call_floor_release(callId);
    }

    @Override
    public int setMediaFloorStatus(int call_id, int call_type, int floor_status) {
        Log.d(TAG, "setMediaFloorStatus callId: " + call_id + ", callType: " + call_type + ", floorStatus: " + floor_status);
        return pjsua.pnas_pjsua_media_floor_status(call_id, call_type, floor_status);
    }


    @Override
    public int setMediaDefaultFloor(int call_id, int floor_status, int isRx, int call_type,String speakerUdn) {
        Log.d(TAG, "setMediaDefaultFloor callId: " + call_id + ", callType: " + call_type + ", floorStatus: " + floor_status + ", isRx: " + isRx);
        return pjsua.pnas_floor_ctrl_media(call_id,floor_status,isRx,call_type,speakerUdn);
    }

    @Override
    public void setFloorGrantyRing(int ring_switch) {
        Log.d(TAG, "setFloorGrantyRing: " + ring_switch);
        pjsua.pnas_set_floor_granty_ring(ring_switch);
    }

    @Override
    public void setFloorReleaseRing(int ring_switch) {
        pjsua.pnas_set_floor_release_ring(ring_switch);
    }

    @Override
    public int callInit(int callId) {
        Log.d(TAG, "call init, callid: " + callId);
        return pjsua.pnas_pjsua_call_init(callId);
    }

    @Override
    public int callDestroy(int callId) {
        Log.d(TAG, "call destroy, callid: " + callId);
        return pjsua.pnas_pjsua_call_destory(callId);
    }

    @Override
    public void setCallMode(int mode) {
        Log.d(TAG, "setCallMode: " + mode);
        pjsua.set_call_mode(mode);
    }

    @Override
    public int mediaAudioUpdate(int call_id, int call_type, String caller_udn, RemoteAudioInfo remoteAudioInfo, OthersAudioInfo othersAudioInfo) {

        // Both entities are converted for the native call, so either being null ends the method
        // with -1 before any native work.
        if (null == remoteAudioInfo || null == othersAudioInfo) {
            Log.d(TAG, "mediaAudioUpdate return." + "remote_audio_info: " + remoteAudioInfo + ", audio_info_others: " + othersAudioInfo);
            return -1;
        }

        Log.d(TAG, "mediaAudioUpdate, callId: " + call_id + ", callType: " + call_type + ", callerUdn: " + caller_udn);
        Log.d(TAG, "mediaAudioUpdate, othersSSRC: " + othersAudioInfo.getSsrc() + ", e2ee: " + othersAudioInfo.getIsNeedE2ee());

        // The caller UDN becomes a pj_str_t and both entities are filled into native structs; the
        // native status is returned unchanged.
        return pjsua.pnas_pjsua_media_audio_update(call_id, call_type, StringUtil.stringToPjStr(caller_udn), FillSocketInfoUtil.fill_pnas_remote_audio_info(remoteAudioInfo), FillSocketInfoUtil.fill_pnas_audio_info_others(othersAudioInfo));
    }

    @Override
    public int mediaAudioDestroy(int callId, SocketInfo info) {

        if (null == info) {
            Log.e(TAG, "mediaAudioDestroy failure." + "info: " + info);
            return -1;
        }

        Log.d(TAG, "mediaAudioDestroy, callId: " + callId);

        return pjsua.pnas_pjsua_media_audio_destory(callId, FillSocketInfoUtil.fill_pnas_socket_info(info));
    }

    @Override
    public void setPlaySilent(boolean value) {
        // The boolean is passed as 1 for true and 0 for false.
        pjsua.pnas_set_play_silent(value ? 1 : 0);
    }

    @Override
    public boolean getAudioDevOpenStat() {
        return deviceOpenStat;
    }

    @Override
    public int openAudioDev(int call_type, int call_id, int isHeadsetplug, int mode) {
        Log.d(TAG, "openAudioDev, callType: " + call_type + ", callId: " + call_id + ", isHeadsetPlug: " + isHeadsetplug + ", mode: " + mode);
        int ret = pjsua.pnas_open_audio_dev(call_type, call_id, isHeadsetplug, mode);
        // Only status 0 marks the device open; any other status leaves the flag as it was, so a
        // flag already true from an earlier open stays true.
        if (ret == 0) {
            deviceOpenStat = true;
        }
        return ret;
    }

    @Override
    public int closeAudioDev(int call_id) {
        Log.d(TAG, "closeAudioDev, callid: " + call_id);
        // The flag is cleared before the native close runs, so getAudioDevOpenStat reports false
        // even if the close returns an error.
        deviceOpenStat = false;
        return pjsua.pnas_close_audio_dev(call_id);
    }

    @Override
    public int mediaVideoUpdate(int callId, int callType, String callNum, RemoteVideoInfo remoteVideoInfo, OthersVideoInfo othersVideoInfo) {
        // Same rule as mediaAudioUpdate: both entities are needed for conversion, so a null one
        // yields -1 with no native call.
        if (null == remoteVideoInfo || null == othersVideoInfo) {
            Log.e(TAG, "mediaVideoUpdate return," + " remoteVideoInfo: " + remoteVideoInfo + ", othersVideoInfo: " + othersVideoInfo);
            return -1;
        }
        Log.d(TAG, "mediaVideoUpdate: callId: " + callId + ", callType: " + callType + ", callNum: " + callNum);
        return pjsua.pnas_pjsua_media_video_update(callId, callType, StringUtil.stringToPjStr(callNum),
                FillSocketInfoUtil.fill_pnas_remote_video_info(remoteVideoInfo),
                FillSocketInfoUtil.fill_pnas_video_info_others(othersVideoInfo));
    }

    @Override
    public int mediaVideoDestory(int callId, SocketInfo info) {
        if (null == info) {
            Log.e(TAG, "mediaAudioDestroy failure." + "info: " + info);
            return -1;
        }
        Log.d(TAG, "mediaVideoDestory: callId: " + callId);
        // The socket info is converted to its native form; the native status is returned as is.
        return pjsua.pnas_pjsua_media_video_destory(callId, FillSocketInfoUtil.fill_pnas_socket_info(info));
    }

    @Override
    public void onIncomingCaptureFrame(byte[] data, int width, int heigth, int length, int oritation, int isFront) {
        // A muted stream discards the frame silently, with no log.
        if (mIsMuteVideoStream) {
            return;
        }
        // Passes the caller's orientation plus the stored frame and render orientations, a fixed 0
        // and the NV21 format code. A nonzero result is only logged; the frame is not retried.
        int ret = pjsua.on_incoming_capture_frame(data, length, oritation, mFrameOrientation, mFrameRenderOrientation, width, heigth, 0, kVideoNV21, isFront);
        if (ret != 0) {
            Log.e(TAG, "the on_incoming_capture_frame failure");
        }
    }


    @Override
    public void onIncomingCaptureFrameWithMark(byte[] data, int width, int heigth, int length, int oritation, byte[] osdData, int offsetX, int offsetY,int osdWidth, int osdHeight,int isFront) {
        if (mIsMuteVideoStream) {
            return;
        }
        // Same arguments as the plain capture call, followed by the overlay buffer with its offset
        // and size.
        int ret = pjsua.on_incoming_capture_frame_with_mark(data, length, oritation, mFrameOrientation, mFrameRenderOrientation, width, heigth,
                0, kVideoNV21, isFront,osdData,offsetX,offsetY,osdWidth,osdHeight);
        if (ret != 0) {
            Log.e(TAG, "the on_incoming_capture_frame_with_mark failure");
        }
    }

    @Override
    public void setFrameOrientation(int orientation, int rendetOrientation) {

        // The values are not checked and apply from the next frame passed to either capture
        // method.
        mFrameOrientation = orientation;
        mFrameRenderOrientation = rendetOrientation;
    }

    @Override
    public int surfaceDestroyed(int type) {
        Log.d(TAG, "surfaceDestroy type: " + type);
        return pjsua.surfaceDestroy(type);
    }

    @Override
    public int surfaceChanged(int type, Surface surface, int width, int height) {
        Log.d(TAG, "surfaceChanged type: " + type + ", surface: " + surface + ", width: " + width + ", heigth: " + height);
        return pjsua.surfaceChanged(type, surface, width, height);
    }

    @Override
    public int ringbackStart(int duplex) {
        Log.d(TAG, "ringbackStart");
        // The native result is not used; this method returns 0 in every case.
        pjsua.pnas_pjsua_ringback_start(duplex);
        return 0;
    }

    @Override
    public int ringbackStop() {
        Log.d(TAG, "ringbackStop");
        // Like ringbackStart, it always returns 0 whatever the native call does.
        pjsua.pnas_pjsua_ringback_stop();
        return 0;
    }

    @Override
    public void screenshoot(int type) {
        pjsua.screenshoot(type);

    }

    @Override
    public void switchVideo() {
        pjsua.changeRender();
    }

    @Override
    public boolean isMuteVideoStream() {
        return mIsMuteVideoStream;
    }

    @Override
    public void setMuteVideoStream(boolean isMuteVideoStream) {
        // Only the Java-side flag changes; no native call is made, and the flag affects just the
        // two capture-frame methods.
        this.mIsMuteVideoStream = isMuteVideoStream;
        Log.d(TAG, "this.mIsMuteVideoStream: " + mIsMuteVideoStream);
    }


    /**
     * Records the last value given to setAudioMicMute; it is one flag for the whole object, not
     * one per call id.
     */
    private boolean mIsMuteAudioStream = false;

    @Override
    public void setAudioMicMute(int callId, boolean isAble) {
        // isAble true passes 1 and false passes 0 for the given call; the flag is then set to
        // isAble for isAudioMicMute.
        if (isAble) {
            pjsua.pnas_audio_mic_is_mute(callId, 1);
        } else {
            pjsua.pnas_audio_mic_is_mute(callId, 0);
        }
        mIsMuteAudioStream = isAble;

    }

    @Override
    public boolean isAudioMicMute() {
        return mIsMuteAudioStream;
    }

    @Override
    public void setFloorGrantRingIndex(int ringIndex) {
        pjsua.pnas_set_floor_permission_ring_index(ringIndex);
    }


    /**
     * Pixel format codes for the native frame calls; the capture methods here pass kVideoNV21.
     */
    private static final int kVideoI420  = 0x00;
    private static final int kVideoYV12  = 0x01;
    private static final int kVideoYUY2  = 0x02;
    private static final int kVideoUYVY  = 0x03;
    private static final int kVideoIYUV  = 0x04;
    private static final int kVideoARGB  = 0x05;
    private static final int kVideoRGB24 = 0x06;
    private static final int kVideoRGB565 = 0x07;
    private static final int kVideoARGB4444 = 0x08;
    private static final int kVideoARGB1555 = 0x09;
    private static final int kVideoMJPEG = 0x0A;
    private static final int kVideoNV12  = 0x0B;
    private static final int kVideoNV21  = 0x0C;
    private static final int kVideoBGRA  = 0x0D;
    private static final int kVideoUnknown = 0x63;

}
