/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: The OpenSL ES parameters set by pjsua.pnas_set_opensl_param.
 */
package org.pjsip.pjsua;

/**
 * Setters here only store Java fields for the getters to read back, whereas the SWIG binding's
 * accessors read and write the native struct, so nothing set here reaches native code.
 */
public class audio_param {
    private long clock_rate;
    private long channel_count;
    private long capture_type;
    private long play_type;

    public long getClock_rate() {
        return clock_rate;
    }

    public void setClock_rate(long clock_rate) {
        this.clock_rate = clock_rate;
    }

    public long getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(long channel_count) {
        this.channel_count = channel_count;
    }

    public long getCapture_type() {
        return capture_type;
    }

    public void setCapture_type(long capture_type) {
        this.capture_type = capture_type;
    }

    public long getPlay_type() {
        return play_type;
    }

    public void setPlay_type(long play_type) {
        this.play_type = play_type;
    }
}
