/*
 * Wraps native recorder and conference-bridge calls: create a recorder, look up its conference
 * port, connect ports, destroy the recorder, and get a call's conference slot. Most methods return
 * the native result unchanged. createRecorder instead reads the id from a one-element out array.
 */
package com.dradarex.media.api.impl;

import android.util.Log;

import com.dradarex.media.api.IRecorderApi;
import com.dradarex.media.api.utils.StringUtil;
import com.dradarex.media.utils.Constants;

import org.pjsip.pjsua.pjsua;

public class RecorderApi implements IRecorderApi {
    private static final String TAG = RecorderApi.class.getSimpleName();
    @Override
    public int createRecorder(String filename, long enc_type, byte[] enc_param, int max_size, long options) {
        Log.d(TAG,"createRecord filename: "+ filename);
        int[] rId = new int[1];
        // On success the id that native code wrote is returned. Any other status gives -1, so
        // callers see -1 instead of an id.
        if(pjsua.recorder_create(StringUtil.stringToPjStr(filename), enc_type, enc_param, max_size, options, rId) == Constants.SUCCESS) {
            return rId[0];
        } else {
            return -1;
        }
    }

    @Override
    public int getRecorderConfPort(int recorderId) {
        Log.d(TAG, "getRecorderConfPort recorderId: " + recorderId);
        return pjsua.recorder_get_conf_port(recorderId);
    }

    @Override
    public int connectConfig(int wavConfiPort, int wavPort) {
        Log.d(TAG, "connect config wavConfiPort: " + wavConfiPort + ", wavPort: " + wavPort);
        // The first argument is the source port and the second the sink. Returns the native
        // status.
        return pjsua.conf_connect(wavConfiPort,wavPort);
    }

    @Override
    public int destroyRecorder(int recorderId) {
        Log.d(TAG, "destroy recorder recorderId: " + recorderId);
        return pjsua.recorder_destroy(recorderId);
    }

    @Override
    public int getConfSlot(int callid) {
        Log.d(TAG,"getConfSolt callid: " + callid);
        return pjsua.pnas_get_conf_slot(callid);
    }
}
