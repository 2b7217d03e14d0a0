/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Media settings that MediaInitApi.initMediaConfig fills.
 */
package org.pjsip.pjsua;

public class pjsua_media_config {
    private int pnas_cfg;
    private long channel_count;
    private int snd_auto_close_time;
    private long ec_tail_len;
    private int ec_options;
    private int no_vad;
    private long quality;
    private long clock_rate;
    private long audio_frame_ptime;
    private int thread_cnt;
    private int has_ioqueue;
    private String ring_path;

    public int getPnas_cfg() {
        return pnas_cfg;
    }

    public void setPnas_cfg(int pnas_cfg) {
        this.pnas_cfg = pnas_cfg;
    }

    public long getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(long channel_count) {
        this.channel_count = channel_count;
    }

    public int getSnd_auto_close_time() {
        return snd_auto_close_time;
    }

    public void setSnd_auto_close_time(int snd_auto_close_time) {
        this.snd_auto_close_time = snd_auto_close_time;
    }

    public long getEc_tail_len() {
        return ec_tail_len;
    }

    public void setEc_tail_len(long ec_tail_len) {
        this.ec_tail_len = ec_tail_len;
    }

    public int getEc_options() {
        return ec_options;
    }

    public void setEc_options(int ec_options) {
        this.ec_options = ec_options;
    }

    public int getNo_vad() {
        return no_vad;
    }

    public void setNo_vad(int no_vad) {
        this.no_vad = no_vad;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }

    public long getClock_rate() {
        return clock_rate;
    }

    public void setClock_rate(long clock_rate) {
        this.clock_rate = clock_rate;
    }

    public long getAudio_frame_ptime() {
        return audio_frame_ptime;
    }

    public void setAudio_frame_ptime(long audio_frame_ptime) {
        this.audio_frame_ptime = audio_frame_ptime;
    }

    public int getThread_cnt() {
        return thread_cnt;
    }

    public void setThread_cnt(int thread_cnt) {
        this.thread_cnt = thread_cnt;
    }

    public int getHas_ioqueue() {
        return has_ioqueue;
    }

    public void setHas_ioqueue(int has_ioqueue) {
        this.has_ioqueue = has_ioqueue;
    }

    public String getRing_path() {
        return ring_path;
    }

    public void setRing_path(String ring_path) {
        this.ring_path = ring_path;
    }
}
