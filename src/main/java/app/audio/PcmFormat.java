/*
 * Maps each PCM sample width to its byte count and the matching Android AudioFormat encoding
 * constant, both exposed through getters and public fields.
 */
package app.audio;

import android.media.AudioFormat;

/**
 * 类 名: PcmFormat
 * 描 述: PCM格式定义
 */
public enum PcmFormat {
    // 每个字占的byte
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    PcmFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int bytesPerFrame;

    public int audioFormat;
}
