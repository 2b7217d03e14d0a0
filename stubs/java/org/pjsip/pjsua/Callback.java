/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). The events the engine raises; pjsua.setCallbackObject
 * registers the receiver. Each does nothing, or answers 0, until overridden.
 */
package org.pjsip.pjsua;

public class Callback {
    public void on_call_floor_status_changed(int callId, int floorStatus, pj_str_t code, int status, pj_str_t text, int isEmbed, int downlink) {}

    public int on_validate_audio_clock_rate(int clockRate) {
        return 0;
    }

    public void on_setup_audio(int before) {}

    public int on_check_bluetooth_sco() {
        return 0;
    }

    public void on_set_speak(int toLoudspeaker) {}

    public void on_report_mic_used(int slaveUsed) {}

    public void on_teardown_audio() {}

    public int on_check_audio_rtp(int taskid) {
        return 0;
    }

    public int on_check_video_rtp() {
        return 0;
    }

    public int on_set_micro_source() {
        return 0;
    }

    public int timer_schedule(int entry, int entryId, int time) {
        return 0;
    }

    public int timer_cancel(int entry, int entryId) {
        return 0;
    }

    public void on_call_start_msg(int pt, byte[] data, int len) {}

    public void on_bitrate_reported(int uplink_bitrate, int downlink_bitrate, int out_fps, int in_fps, int fraction_loss, int rtt_ms, int available_bps) {}

    public void on_vid_bitrate_changed(int bitrate) {}

    public void on_vid_framerate_changed(int framerate) {}

    public void on_vid_sizes_changed(int width, int height) {}

    public int on_notify_stream_start(int format, int width, int height) {
        return 0;
    }

    public int on_notify_stream_stop() {
        return 0;
    }

    public void on_start_video_encoder(int format, int width, int height, int framerate, int bitrate) {}

    public void on_stop_video_encoder() {}

    public void on_start_audio_record(int bitRate, int bitFormat, int channel) {}

    public void on_stop_audio_record() {}

    public void on_rtsp_status(int type) {}

    public void on_alarm_record_finish(String filename, int len, String AlarmNo, String fmttime, String userdata) {}

    public void on_screenshoot_callback(byte[] bytes,int buff_size,int width, int height) {}
}
