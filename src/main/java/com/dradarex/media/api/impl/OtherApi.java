/*
 * Forwards timer firing and externally captured audio and video frames to native code. Two mute
 * flags, set through the setters, gate the push methods: while a flag is true, that stream's
 * frames are dropped. Each byte array is converted with pj_byte_copy before the native push. Both
 * push methods return 0 in every case.
 */
package com.dradarex.media.api.impl;

import android.util.Log;

import com.dradarex.media.api.IOtherApi;

import org.pjsip.pjsua.pjsua;

public class OtherApi implements IOtherApi {
    private static final String TAG = OtherApi.class.getSimpleName();

    private boolean mIsMuteVideoStream = false;
    private boolean mIsMuteAudioStream = false;

    @Override
    public int timerFire(int entryid) {
        return pjsua.pj_timer_fire(entryid);
    }

    @Override
    public int pushVm580AudioFrame(byte[] pcm, int len) {
        if(mIsMuteAudioStream) {
        }
        else {
            pjsua.vm580_push_audio_frame(pjsua.pj_byte_copy(pcm),len);
        }
        return 0;
    }

    @Override
    public int pushVm580VidioFrame(byte[] I420Data_src, long timeStamp, long width_height) {
        if (mIsMuteVideoStream) {
        } else {
            // width_height is passed on unchanged as a single packed value.
            pjsua.vm580_push_video_frame(pjsua.pj_byte_copy(I420Data_src), timeStamp, width_height);
        }
        return 0;
    }

    public boolean isMuteVideoStream() {
        return mIsMuteVideoStream;
    }

    public void setMuteVideoStream(boolean isMuteVideoStream) {
        mIsMuteVideoStream = isMuteVideoStream;
        Log.d(TAG,"this.mIsMuteVideoStream: "+ mIsMuteVideoStream);
    }

    public boolean isMuteAudioStream() {
        return mIsMuteAudioStream;
    }

    public void setMuteAudioStream(boolean isMuteAudioStream) {
        this.mIsMuteAudioStream = isMuteAudioStream;
    }
}
