/*
 * Returns the same default parameter string for every model and context, so the arguments never
 * change the result.
 */
package app.core.util2;

import android.content.Context;

/**
 * The audio parameters a device model starts with, as PnasConfigUtil.initAudioParam reads them:
 * "clock_rate,channel_count,capture_type,play_type". No model needs other values than the default
 * (16000 Hz as the "snd_clock_rate" setting, one channel, default capture and playback).
 */
public class AudioNegoParam {
    public static final String DEFAULT_PARAMS = "16000,1,0,0";

    public static String getParamsForModel(String model, Context context) {
        return DEFAULT_PARAMS;
    }
}
