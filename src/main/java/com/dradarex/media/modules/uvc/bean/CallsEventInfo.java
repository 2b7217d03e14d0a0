/*
 * Holds only an empty nested CallsFlag class, with no fields or methods.
 */
package com.dradarex.media.modules.uvc.bean;

public class CallsEventInfo {
    public static class CallsFlag {
    }
}
