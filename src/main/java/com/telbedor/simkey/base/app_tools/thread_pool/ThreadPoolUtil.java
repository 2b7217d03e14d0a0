/*
 * Holds one shared set of public, mutable timeout values with their units, five pairs in all.
 * getInstance creates the single instance lazily with double-checked locking, so a change to any
 * field is seen by every caller.
 */
package com.telbedor.simkey.base.app_tools.thread_pool;

import java.util.concurrent.TimeUnit;

/**
 * How long the SDK waits for each kind of worker task before it answers with a timeout.
 */
public class ThreadPoolUtil {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile ThreadPoolUtil sInstance;

    public long initExecutorTimeOut = 30;
    public TimeUnit initExecutorTimeOutUnit = TimeUnit.SECONDS;
    public long simplexExecutorTimeOut = 10;
    public TimeUnit simplexExecutorTimeOutUnit = TimeUnit.SECONDS;
    public long multiExecutorTimeOut = 20;
    public TimeUnit multiExecutorTimeOutUnit = TimeUnit.SECONDS;
    public long syncSimplexExecutorTimeOut = 10;
    public TimeUnit syncSimplexExecutorTimeOutUnit = TimeUnit.SECONDS;
    public long syncMultiExecutorTimeOut = 20;
    public TimeUnit syncMultiExecutorTimeOutUnit = TimeUnit.SECONDS;

    public static ThreadPoolUtil getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }
}
