/*
 * Wraps a two-byte parameter block and reads or writes it in place. Bits 0 to 3 of the first byte
 * are four packetisation-time flags, and the second byte holds the payload value, converted
 * through ValueExchangeUtil.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

public class AmbeParameterHelp {

    private byte[] data;

    public AmbeParameterHelp() {
        data = new byte[2];
    }

    /**
     * Keeps the given array itself rather than a copy, so every setter writes into the caller's
     * bytes; the array needs at least two bytes or the accessors throw.
     */
    public AmbeParameterHelp(byte[] data) {
        this.data = data;
    }

    /**
     * Clearing uses the inverted mask, so for example ~0x1 leaves bits 1 to 7 of byte 0 untouched.
     */
    public void setPtime20ms(boolean b) {
        if (b)
            data[0] |= 0x1;
        else
            data[0] &= ~0x1;
    }

    public boolean getPtime20ms() {
        return (data[0] & 0x1) == 0x1;
    }

    public void setPtime40ms(boolean b) {
        if (b)
            data[0] |= 0x2;
        else
            data[0] &= ~0x2;
    }

    public boolean getPtime40ms() {
        return ((data[0] >> 1) & 0x1) == 0x1;
    }

    public void setPtime60ms(boolean b) {
        if (b)
            data[0] |= 0x4;
        else
            data[0] &= ~0x4;
    }

    public boolean getPtime60ms() {
        return ((data[0] >> 2) & 0x1) == 0x1;
    }

    public void setPtime120ms(boolean b) {
        if (b)
            data[0] |= 0x8;
        else
            data[0] &= ~0x8;
    }

    public boolean getPtime120ms() {
        return ((data[0] >> 3) & 0x1) == 0x1;
    }

    public void setPayload(int b) {
        data[1] = ValueExchangeUtil.intToByte(b);
    }

    public int getPayload() {
        return ValueExchangeUtil.byteToInt(data[1]);
    }

    /**
     * Returns the live backing array, so later setter calls show through it.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AmrParameterHelp{"
                + "Ptime20ms=" + getPtime20ms()
                + ", Ptime40ms=" + getPtime40ms()
                + ", Ptime60ms=" + getPtime60ms()
                + ", Ptime120ms=" + getPtime120ms()
                + ", Payload=" + getPayload()
                + '}';
    }
}
