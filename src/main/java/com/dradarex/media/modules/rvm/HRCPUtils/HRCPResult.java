/*
 * Holds an opcode together with the raw frame bytes it came with.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public class HRCPResult {
    public int opcode;
    public byte[] result;

    public HRCPResult() {

    }
    public HRCPResult(int intOpcode,byte[] bFrame) {
        opcode = intOpcode;
        result = bFrame;
    }
}
