/*
 * A Robolectric shadow of AudioManager that normalises parameter strings on the way in and on the
 * way out, and leaves their storage to ShadowAudioManager.
 */
package com.syvivel.service;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The host's AudioManager as the device's behaves: it takes "key=value" pairs without a closing ';'
 * (the host's asks for one; PnasMediaManager writes single pairs without it), and answers a key that
 * holds no value with "" (the host's with null). robolectric.properties puts this shadow in place
 * for every test.
 */
@Implements(AudioManager.class)
public class AudioParametersShadow extends ShadowAudioManager {

    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        // Appends ';' only when it is absent: "a=1" becomes "a=1;", while "a=1;" passes unchanged.
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }

    @Implementation
    @Override
    protected String getParameters(String keys) {
        String value = super.getParameters(keys);
        // Maps only null to ""; any value the parent shadow returns, including an empty one,
        // passes through as is.
        return value == null ? "" : value;
    }
}
