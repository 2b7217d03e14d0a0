/*
 * Wraps a key byte array in a public field, storing the caller's array reference as given.
 */
package com.telbedor.simkey.sdk.data.bean;

public class DevOnlyKeyBean{
    public byte[] bytesKeyBuff;

    public DevOnlyKeyBean(byte[] bytesKeyBuff) {
        this.bytesKeyBuff = bytesKeyBuff;
    }
}
