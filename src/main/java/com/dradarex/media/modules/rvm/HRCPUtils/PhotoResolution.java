/*
 * Holds one resolution reply: result, type and mode codes plus three int arrays; the full
 * constructor stores the array references as given, and -1 or null marks unset.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public class PhotoResolution {
    public int Result = -1;

    public int Type = -1;
    public int Mode = -1;
    public int[] Horizontal = null;
    public int[] Vertical = null;
    public int[] FrameRate = null;

    public PhotoResolution() {

    }

    public PhotoResolution(int result, int type, int mode, int[] horizontal, int[] vertical, int[] frameRate) {
        Result = result;
        Type = type;
        Mode = mode;
        Horizontal = horizontal;
        Vertical = vertical;
        FrameRate = frameRate;
    }
}
