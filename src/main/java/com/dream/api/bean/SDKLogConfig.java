/*
 * Passed to LogUtil.save, which copies log into the debug and error switch and supportLog into the
 * support line switch.
 */
package com.dream.api.bean;

/**
 * Which SDK logs are written: the debug and error log, and the lines that tell whether a method
 * is supported on the current device.
 */
public class SDKLogConfig {
    public boolean log;
    public boolean supportLog;

    public SDKLogConfig(boolean log, boolean supportLog) {
        this.log = log;
        this.supportLog = supportLog;
    }
}
