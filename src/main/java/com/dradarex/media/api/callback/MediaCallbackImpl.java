/*
 * Adapts the pjsua Callback hooks to a MediaCallback listener. Each overridden snake_case method
 * converts its arguments where needed and forwards them to the matching listener method; when no
 * listener is set it logs an error and falls back to a default. The listener lives in one mutable
 * field set by setMediaCallback, so hooks that fire before that call are dropped and int hooks
 * return their fallback. The class also caches the last video width, height, frame rate and
 * bitrate, so each single-value change hook can report a complete parameter set through
 * onVideoParamChanged.
 */
package com.dradarex.media.api.callback;

import android.util.Log;

import com.dradarex.media.api.utils.StringUtil;

import org.pjsip.pjsua.Callback;
import org.pjsip.pjsua.pj_str_t;

public class MediaCallbackImpl extends Callback {
    private final static String TAG = MediaCallbackImpl.class.getSimpleName();
    /**
     * Null until setMediaCallback runs; every hook checks it before forwarding.
     */
    private MediaCallback mMediaCallback = null;
    /**
     * Last reported video parameters, all 0 until the first matching change hook. The three change
     * hooks share them, so each report carries the values the others last cached.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoFramerate = 0;
    private int mVideoBitrate = 0;

    @Override
    public void on_call_floor_status_changed(int callId, int floorStatus, pj_str_t code, int status, pj_str_t text, int isEmbed, int downlink){
        Log.d(TAG, "on_call_floor_status_changed enter, call_id:" + callId + ",floor_status" + floorStatus + ",isinfo" + isEmbed + ",floor_media" + downlink);
        if(mMediaCallback != null) {
            // The pj_str_t code and text are converted to Java strings via
            // StringUtil.pjStrToString, and status is passed as the listener's mediaType argument.
            mMediaCallback.onCallFloorStatusChanged(callId, floorStatus, StringUtil.pjStrToString(code), status, StringUtil.pjStrToString(text), isEmbed, downlink);
        } else {
            Log.e(TAG, "on_report_mic_used mMediaCallback is null.");
        }
        Log.d(TAG, "on_call_floor_status_changed exit");
    }

    @Override
    public int on_validate_audio_clock_rate(int clockRate){
        // Returns -1 when no listener is set; otherwise the listener's verdict on the clock rate
        // is returned unchanged.
        int retClockrate = -1;
        if(mMediaCallback != null) {
            retClockrate = mMediaCallback.onValidateAudioClockRate(clockRate);
        } else {
            Log.e(TAG, "on_validate_audio_clock_rate mMediaCallback is null.");
        }
        return retClockrate;
    }

    @Override
    public void on_setup_audio(int before){
        if(mMediaCallback != null) {
            mMediaCallback.onSetupAudio(before);
        } else {
            Log.e(TAG, "on_report_mic_used mMediaCallback is null.");
        }
    }

    @Override
    public int on_check_bluetooth_sco() {
        // Falls back to 0 without a listener, unlike most int hooks here, which fall back to -1.
        int isAvailable = 0;
        if(mMediaCallback != null) {
            isAvailable = mMediaCallback.onCheckBluetoothSco();
        } else {
            Log.e(TAG, "on_report_mic_used mMediaCallback is null.");
        }
        return isAvailable;
    }

    @Override
    public void on_set_speak(int toLoudspeaker){
        if(mMediaCallback != null) {
            mMediaCallback.onSetSpeak(toLoudspeaker);
        } else {
            Log.e(TAG, "on_report_mic_used mMediaCallback is null.");
        }
    }

    @Override
    public void on_report_mic_used(int slaveUsed){
        if(mMediaCallback != null) {
            mMediaCallback.onReportMicUsed(slaveUsed);
        } else {
            Log.e(TAG, "on_report_mic_used mMediaCallback is null.");
        }
    }

    @Override
    public void  on_teardown_audio() {
        if(mMediaCallback != null) {
            mMediaCallback.onTeardownAudio();
        } else {
            Log.e(TAG, "on_teardown_audio mMediaCallback is null.");
        }
    }

    @Override
    public int  on_check_audio_rtp(int taskid) {
        Log.d(TAG, "on_check_audio_rtp  success");
        int status = -1;
        if(mMediaCallback != null) {
            // taskid is forwarded as the listener's callId.
            status = mMediaCallback.onCheckAudioRtp(taskid);
        } else {
            Log.e(TAG, "on_check_audio_rtp mMediaCallback is null.");
        }
        return status;
    }

    @Override
    public int on_check_video_rtp() {
        int ret = -1;
        if(mMediaCallback != null) {
            ret = mMediaCallback.onCheckVideoRtp();
        } else {
            Log.e(TAG, "on_check_video_rtp mMediaCallback is null.");
        }
        return ret;
    }

    @Override
    public int on_set_micro_source() {
        int iSource = -1;
        if(mMediaCallback != null) {
            iSource = mMediaCallback.onSetMicroSource();
        } else {
            Log.e(TAG, "on_set_micro_source mMediaCallback is null.");
        }
        return iSource;
    }

    @Override
    public int timer_schedule(int entry, int entryId, int time) {
        Log.d(TAG, "entry: " + entry + ", FIRE START " + entryId + ", time: " + time);
        // The listener's status is passed straight back; -1 means no listener was available to
        // schedule the timer.
        int status = -1;
        if(mMediaCallback != null) {
            status = mMediaCallback.timerSchedule(entry, entryId, time);
        } else {
            Log.e(TAG, "timer_schedule mMediaCallback is null.");
        }
        return status;
    }

    @Override
    public int timer_cancel(int entry, int entryId) {
        // Same fallback as timer_schedule: -1 when nothing could cancel the entry.
        int status = -1;
        if (mMediaCallback != null) {
            status = mMediaCallback.timerCancel(entry, entryId);
        } else {
            Log.e(TAG, "timer_cancel mMediaCallback is null.");
        }
        return status;
    }

    @Override
    public void on_call_start_msg(int pt, byte[] data, int len) {
        if(mMediaCallback != null) {
            Log.d(TAG, "on_call_start_msg pt: " + pt);
            mMediaCallback.onCallStartMsg(pt, data, len);
        } else {
            Log.e(TAG, "on_call_start_msg mMediaCallback is null.");
        }
    }

    @Override
    public void on_bitrate_reported(int uplink_bitrate, int downlink_bitrate,
                                    int out_fps, int in_fps, int fraction_loss, int rtt_ms, int available_bps){
        if(mMediaCallback != null) {
            mMediaCallback.onBitrateReported(uplink_bitrate, downlink_bitrate, out_fps, in_fps, fraction_loss, rtt_ms, available_bps);
        } else {
            Log.e(TAG, "on_bitrate_reported mMediaCallback is null.");
        }
        Log.d(TAG, "on_bitrate_reported end.");
    }

    @Override
    public void on_vid_bitrate_changed(int bitrate){
        // Only a bitrate that differs from the cached one is stored and reported, together with
        // the cached size and frame rate. For example, with 640x480 at 15 fps cached, a new
        // bitrate of 500000 yields onVideoParamChanged(640, 480, 15, 500000), and a repeat of
        // 500000 yields no call.
        if(mMediaCallback != null && mVideoBitrate != bitrate) {
            mVideoBitrate = bitrate;
            mMediaCallback.onVideoParamChanged(mVideoWidth, mVideoHeight, mVideoFramerate, bitrate);
        } else {
            Log.e(TAG, "on_vid_bitrate_changed mMediaCallback is null.");
        }
        Log.d(TAG,"on_vid_bitrate_changed end.");
    }

    @Override
    public void on_vid_framerate_changed(int framerate){
        // Follows the same pattern for frame rate: the cached width, height and bitrate go with
        // the new value. If no bitrate hook has run yet, bitrate is reported as 0.
        if(mMediaCallback != null && mVideoFramerate != framerate) {
            mVideoFramerate = framerate;
            mMediaCallback.onVideoParamChanged(mVideoWidth, mVideoHeight,framerate,mVideoBitrate);
        } else {
            Log.e(TAG, "on_vid_framerate_changed mMediaCallback is null.");
        }
        Log.d(TAG,"on_vid_framerate_changed end.");
    }

    @Override
    public void on_vid_sizes_changed(int width, int height) {
        if(mMediaCallback != null) {
            // A size identical to the cache returns early without reporting. A change in either
            // dimension updates both cached values and reports them.
            if(mVideoWidth != width || mVideoHeight != height){
                mVideoWidth  = width;
                mVideoHeight = height;
                mMediaCallback.onVideoParamChanged(width, height,mVideoFramerate,mVideoBitrate);
            } else {
                Log.e(TAG, "on_vid_sizes_changed, the same width and height, no need to change.");
                return;
            }
        } else {
            Log.e(TAG, "on_vid_sizes_changed mMediaCallback is null.");
        }
        Log.d(TAG,"on_vid_sizes_changed end.");
    }

    @Override
    public int on_notify_stream_start(int format, int width, int height) {
        if(mMediaCallback != null) {
            // Treated as an encoder start with frame rate and bitrate fixed at 0; the hook returns
            // 1 whether or not a listener is set.
            mMediaCallback.onStartVideoEncoder(format, width, height, 0, 0);
        }
        Log.d(TAG, "on_notify_stream_start success.");
        return 1;
    }

    @Override
    public int on_notify_stream_stop() {
        if(mMediaCallback != null) {
            // Reuses onStopVideoEncoder and, like the start hook, returns 1 whether or not a
            // listener is set.
            mMediaCallback.onStopVideoEncoder();
        }
        Log.d(TAG, "on_notify_stream_stop success.");
        return 1;
    }

    @Override
    public void on_start_video_encoder(int format, int width, int height, int framerate, int bitrate)
    {
        Log.d(TAG, "on_start_video_encoder end..");
        if(mMediaCallback != null) {
            mMediaCallback.onStartVideoEncoder(format, width, height, framerate, bitrate);
        } else {
            Log.e(TAG, "on_start_video_encoder mMediaCallback is null.");
        }
    }

    @Override
    public void on_stop_video_encoder() {
        Log.d(TAG, "on_stop_video_encoder begin..");
        if(mMediaCallback != null) {
            mMediaCallback.onStopVideoEncoder();
        } else {
            Log.e(TAG, "on_stop_video_encoder mMediaCallback is null.");
        }
        Log.d(TAG, "on_stop_video_encoder end..");
    }

    @Override
    public void on_start_audio_record(int bitRate, int bitFormat, int channel) {
        if(mMediaCallback != null) {
            // bitFormat is passed as the listener's samplerate argument.
            mMediaCallback.onStartAudioRecord(bitRate, bitFormat, channel);
        } else {
            Log.e(TAG, "on_start_audio_record mMediaCallback is null.");
        }
    }

    @Override
    public void on_stop_audio_record() {
        Log.d(TAG, "on_stop_audio_encoder..");
        if(mMediaCallback != null) {
            mMediaCallback.onStopAudioRecord();
        } else {
            Log.e(TAG, "on_stop_audio_record mMediaCallback is null.");
        }
    }

    @Override
    public void  on_rtsp_status(int type){
        Log.i(TAG,"jni set the type:" + type);

        if(mMediaCallback != null) {
            mMediaCallback.onRtspStatus(type);
        } else {
            Log.e(TAG, "on_rtsp_status mMediaCallback is null.");
        }
    }

    @Override
    public void on_alarm_record_finish(String filename, int len, String AlarmNo, String fmttime, String userdata){
        Log.i(TAG,"jni on_alarm_record_finish: filename = " + filename +
                " len = " + len + " AlarmNo = " + AlarmNo + " FmtTime = " + fmttime + " userdata = " + userdata );

        if(mMediaCallback != null) {
            // Arguments are forwarded in order, so filename, len, AlarmNo, fmttime and userdata
            // become the listener's url, duration, groupNo, fileTime and fileName.
            mMediaCallback.onAlarmRecordFinish(filename, len, AlarmNo, fmttime, userdata);
        } else {
            Log.e(TAG, "on_alarm_record_finish mMediaCallback is null.");
        }
    }

    @Override
    public void on_screenshoot_callback(byte[] bytes,int buff_size,int width, int height){
        if(mMediaCallback != null) {
            // The same array reference is forwarded along with buff_size, width and height.
            mMediaCallback.onScreenshootCallback(bytes, buff_size, width, height);
        } else {
            Log.e(TAG, "onScreenshootCallback mMediaCallback is null.");
        }
    }

    /**
     * Replaces any previous listener. Passing null stops all forwarding, after which hooks log
     * errors and return their fallbacks.
     */
    public void setMediaCallback(MediaCallback callback) {
        mMediaCallback = callback;
        Log.d(TAG, "setMediaCallback callback: " + callback);
    }
}
