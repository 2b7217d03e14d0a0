/*
 * A static table from result code to message, filled once when the class loads.
 */
package com.ralnelin.simkey.define;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the result codes of the SAF calls (RalnelinSafApi). 0 is success; a code with no
 * entry reads as null.
 */
public class SafError {
    /**
     * The map is public, mutable and unsynchronized, and only 0 and -1 are filled here.
     */
    public static final Map<Integer, String> ERRORS = new HashMap<>();

    static {
        ERRORS.put(0, "成功");
        ERRORS.put(-1, "失败");
    }
}
