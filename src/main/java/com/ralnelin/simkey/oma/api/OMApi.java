/*
 * Abstract base for talking to a secure element: subclasses bind a service with a Context, report
 * whether the phone is supported and the service state, send command strings and close the
 * channel. The base keeps the chosen reader type and turns a link failure into a failed response.
 */
package com.ralnelin.simkey.oma.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.data.ReaderType;

public abstract class OMApi {

    public String LAST_CONNECT;
    private ReaderType mReaderType;

    public final int OMA_STATUS_SUCCESS = 0;
    public final int OMA_STATUS_FAIL = -1;

    public static final String DEFAULT_CONNECT_ZG = "00A4040006746D7373696D";
    public static final String DEFAULT_CONNECT_TY = "00A4040010A0000006280000050000000002260001";

    /**
     * Falls back to READER_TYPE_SIM when no reader type has been set, so this never returns null.
     */
    public ReaderType getReaderType() {
        return mReaderType == null ? ReaderType.READER_TYPE_SIM : mReaderType;
    }

    public abstract OMAResponse isSupportPhone();

    public abstract OMAResponse getSEServiceState();

    public abstract void closeService(boolean shutdown);

    /**
     * Calls closeChannel first, then returns a response with status OMA_STATUS_FAIL (-1) and the
     * given message, with no response data or status word.
     */
    public APDUResponse linkFail(String msg) {
        closeChannel();
        return new APDUResponse(OMA_STATUS_FAIL, msg);
    }

    public abstract APDUResponse send(@NonNull String command, boolean lastCommand);

    public abstract void closeChannel();

    public abstract void bindService(Context context);

    public void setReaderType(ReaderType readerType) {
        this.mReaderType = readerType;
    }
}
