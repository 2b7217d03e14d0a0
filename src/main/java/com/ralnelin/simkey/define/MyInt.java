/*
 * A mutable int box that callers read after the call; the no-argument constructor leaves value at
 * 0.
 */
package com.ralnelin.simkey.define;

/**
 * Holder for an int the native SAF calls write back (Java passes ints by value).
 */
public class MyInt {
    public int value;

    public MyInt() {
    }

    public MyInt(int value) {
        this.value = value;
    }
}
