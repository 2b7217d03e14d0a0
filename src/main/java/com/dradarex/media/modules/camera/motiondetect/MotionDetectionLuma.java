/*
 * Detects motion by comparing the bytes of a frame with those of the previous frame. The first
 * frame is only stored, and its pixel count sets the sampling step and the threshold for differing
 * samples. Later frames go through isDifferent, which samples every interval-th byte of the first
 * width*height bytes. It counts samples whose unsigned values differ by at least 20 and reports
 * motion when the count exceeds mThreshold. Every detect call then keeps the new frame by
 * reference as the previous one.
 */
package com.dradarex.media.modules.camera.motiondetect;

import android.util.Log;

/**
 * 运动检测Detector
 *
 */
public class MotionDetectionLuma implements IMotionDetection {
    private static final String TAG = "CAM-Motion";

    private static final byte mPixelThreshold =  20;//像素阈值
    /**
     * Each instance keeps its own threshold, which is rewritten when that instance sees its
     * first frame.
     */
    private int   mThreshold      =  10000;//差异像素数量阈值

    private byte[]  mPrevious = null;//在detect函数中里面用到
    private int   mPreviousWidth    =    0;
    private int   mPreviousHeight    =    0;
    private static int counter=0;//目前还没用到
    private int interval = 10;

    @Override
    public byte[] getPrevious() {
        if (mPrevious != null) {
            // Returning a copy keeps callers from changing the stored frame.
            return mPrevious.clone();
        } else {
            return null;
        }
    }
    /**
     * 判断函数用于判断两张图片间的差异,判断两张图片不相同的像素点的数量是否超过了一定阈值
     */
    public  boolean isDifferent(byte[] current, int width, int height) {

        if (current == null)
            return  false;

        if (mPrevious == null) {
            return false;
        }

        // A frame whose length or size differs is reported as no motion, but detect still stores
        // it as the new previous frame. The interval and threshold are not recomputed.
        if (current.length != mPrevious.length)
            return false;

        if (mPreviousHeight != height || mPreviousWidth != width) {
            return false;
        }

        int diffPixels = 0;

        // For 640x480 the pixel count is 307200, which gives interval 5, so 61440 samples are
        // checked.
        for (int i = 0;  i< width*height ; i+=interval)
        {
            if (Math.abs((current[i] & 0xFF) - (mPrevious[i] & 0xFF)) >= mPixelThreshold) {
                diffPixels++;
                // Counting stops early once the threshold is passed, because the result can no
                // longer change.
                if (diffPixels > mThreshold)
                    break;
            }

        }

        return diffPixels > mThreshold;
    }

    @Override
    public  boolean detect(byte[] luma, int width, int height) {
        if(null == luma){
            return false;
        }

        
        if (mPrevious == null) {
            // Only the reference is kept, so the caller must not overwrite this array later.
            mPrevious = luma;
            mPreviousWidth = width;
            mPreviousHeight = height;

            interval  = calcInterval(width,height);
            Log.e(TAG, "previous interval = " +interval + "mthreshold=" + mThreshold);
            return false;
        }

        //调用isDifferent函数来判断两张图片的运动信息，详情请查看isDifferent函数定义
        boolean detectedResult =  isDifferent(luma,width,height);

        mPrevious = luma;
        mPreviousWidth = width;
        mPreviousHeight = height;

        return detectedResult;
    }

    /**
     * 计算间隔来控制操作像素，目的是权衡处理时间和检查像素之间的关系
     */
    private int calcInterval(int width, int height) {
        int compareInterval = 0;//采样点数量
        // For 320x240 the pixel count is 76800, giving 7680 samples, an interval of 10 and a
        // threshold of 2560, about a third of the samples.
        if (width * height <= 100000) {
            compareInterval = width * height / 10;

            mThreshold = compareInterval/3;
        } else if (width * height > 100000 && width * height <= 400000) {
            // For 640x480 this gives 61440 samples and a threshold of 6144, so motion needs more
            // than 10% of the samples to differ.
            compareInterval = width * height / 5;
            mThreshold = compareInterval/10;
        }
        else if (width * height > 400000 && width * height <= 1000000) {
            compareInterval = width * height / 5;
            mThreshold = compareInterval/10;
        }else{
            // For 1920x1080 the pixel count is 2073600, giving 296228 samples, a threshold of
            // 29622 and an interval of 7.
            compareInterval = width * height /7;
            mThreshold = compareInterval/10;
        }
        counter++;

        return (width * height) / compareInterval;
    }

}
