/*
 * Reads flags from one call-indication byte: bit 0 is the PDT call flag, and bits 1 to 3 form an
 * unsigned count from 0 to 7.
 */
package com.syvivel.pnas.message.tlv.msg.help;

public class CallIndicationHelp {
    private Byte data;

    public CallIndicationHelp(Byte data) {
        this.data = data;
    }

    public boolean getPdtCall() {
        return (data & 0x1) == 0x1;
    }

    public int getPdtCallInt() {
        return data & 0x1;
    }

    public int getMultiple() {
        // Example: 0x0B masks to 0x0A, and one right shift gives 5.
        int height = (data & 0xe) >> 1;
        return height;
    }

    @Override
    public String toString() {
        if (data == null) {
            return "null";
        }
        return "CallIndicationHelp{"
                + "PdtCall=" + getPdtCall() + ", Multiple=" + getMultiple() +
                '}';
    }
}
