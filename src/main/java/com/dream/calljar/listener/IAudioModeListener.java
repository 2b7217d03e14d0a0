/*
 * Callbacks for a changed audio mode (one int) and a changed list of modes (an int array).
 */
package com.dream.calljar.listener;

public interface IAudioModeListener {
    void onAudioModeChanged(int mode);

    void onAudioModeListChanged(int[] modeList);
}
