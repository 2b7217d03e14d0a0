/*
 * A mutable long box that callers read after the call; the no-argument constructor leaves value at
 * 0.
 */
package com.ralnelin.simkey.define;

/**
 * Holder for a long the native SAF calls write back, such as a device or key handle.
 */
public class MyLong {
    public long value;

    public MyLong() {
    }

    public MyLong(long value) {
        this.value = value;
    }
}
