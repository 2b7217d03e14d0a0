/*
 * A mutable String box that callers read after the call; the no-argument constructor leaves value
 * null.
 */
package com.ralnelin.simkey.define;

/**
 * Holder for a String the native SAF calls write back.
 */
public class MyString {
    public String value;

    public MyString() {
    }

    public MyString(String value) {
        this.value = value;
    }
}
