/*
 * Pairs each charset a String TLV field may name with its java.nio Charset, which encoders read
 * through getCharset; UTF_8 is the only choice.
 */
package com.syvivel.pnas.message.tlv.field;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets a String TLV field may be written in.
 */
public enum TLVCharset {
    UTF_8(StandardCharsets.UTF_8);

    private final Charset charset;

    TLVCharset(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }
}
