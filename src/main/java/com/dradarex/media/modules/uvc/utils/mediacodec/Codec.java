package com.dradarex.media.modules.uvc.utils.mediacodec;

/**
 * Shared codec lifecycle: open, named config get and set, flush, and close. getErrorCode returns
 * one of the ERROR_CODE values.
 */
public interface Codec {
    int ERROR_CODE_NO_ERROR = 0;
    int ERROR_CODE_INPUT_BUFFER_FAILURE = 1;
    int ERROR_CODE_OUT_BUF_NULL = 2;
    int ERROR_CODE_OUT_BUF_FLOW = 3;
    int ERROR_CODE_CODEC_NOT_OPEN = 4; // codec not opened.

    /**
     * Get current error code.
     * @return errorCode.
     */
    int getErrorCode();

    /**
     * Open codec
     */
    void open();

    /**
     * Close codec
     */
    void close();

    /**
     * Flush codec
     */
    void flush();

    /**
     * Config codec with parameters.
     * @param name config name
     * @param config config object.
     */
    void config(String name, Object config);

    Object getConfig(String name);
}
