/*
 * Lifecycle and key/value configuration contract shared by decoders and encoders, plus error-code
 * constants alongside getErrorCode.
 */
package com.dradarex.media.utils.mediacodec;

public interface Codec {
    int ERROR_CODE_NO_ERROR = 0;
    int ERROR_CODE_INPUT_BUFFER_FAILURE = 1;
    int ERROR_CODE_OUT_BUF_NULL = 2;
    int ERROR_CODE_OUT_BUF_FLOW = 3;
    int ERROR_CODE_CODEC_NOT_OPEN = 4;

    void open();

    void close();

    void flush();

    int getErrorCode();

    void config(String key, Object value);

    Object getConfig(String key);
}
