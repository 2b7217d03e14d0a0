/*
 * Fluent builder of logger settings: Build wraps a Context, each setter stores one value and
 * returns the same object, and build returns that object unchanged. Among the fields, SpeedyLog
 * reads debug and writeData.
 */
package com.telbedor.simkey.sdk.common.log;

import android.content.Context;

/**
 * Settings of SpeedyLog, made with {@link #Build(Context)}.
 */
public class SpeedyLogConfig {
    final Context context;
    String path;
    int buffSize;
    long delay;
    int day;
    int methodCount;
    /**
     * False by default, yet SpeedyLog still prints to logcat while no config has been installed at
     * all.
     */
    boolean debug;
    WriteData writeData;

    private SpeedyLogConfig(Context context) {
        this.context = context;
    }

    public static SpeedyLogConfig Build(Context context) {
        return new SpeedyLogConfig(context);
    }

    public SpeedyLogConfig path(String path) {
        this.path = path;
        return this;
    }

    public SpeedyLogConfig buffSize(int buffSize) {
        this.buffSize = buffSize;
        return this;
    }

    public SpeedyLogConfig delay(long delay) {
        this.delay = delay;
        return this;
    }

    public SpeedyLogConfig day(int day) {
        this.day = day;
        return this;
    }

    public SpeedyLogConfig methodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    public SpeedyLogConfig debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SpeedyLogConfig writeData(WriteData writeData) {
        this.writeData = writeData;
        return this;
    }

    /**
     * Returns the same instance, so setter calls made after SpeedyLog.init still change the live
     * config.
     */
    public SpeedyLogConfig build() {
        return this;
    }
}
