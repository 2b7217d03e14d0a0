/*
 * Pairs a byte array with the length it should reach; neither constructor pads or checks it.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public class HRCPMsgElement {
    public int neededLength;
    public byte[] noZerodata;

    public HRCPMsgElement(){}

    public HRCPMsgElement(int length,byte[] data){
        this.neededLength = length;
        this.noZerodata = data;
    }
}
