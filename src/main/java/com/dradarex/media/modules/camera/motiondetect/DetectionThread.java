/*
 * Runs a single motion-detection pass on the frame given to its constructor and reports either
 * start or end to the listener. The detector and the busy flag are static, so every instance
 * shares one MotionDetectionLuma and its stored previous frame. If another instance is already
 * detecting, run() returns without any callback. Each pass also adds its elapsed time to a static
 * total, and an average is logged periodically. The nested SavePhotoTask passes each packet to
 * VideoDataFormatUtils.yuvToBitmap on a background thread.
 */
package com.dradarex.media.modules.camera.motiondetect;

import android.os.AsyncTask;
import android.util.Log;

import com.dradarex.media.utils.VideoDataFormatUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DetectionThread extends Thread {

    //声明一个TAG，用于logcat过滤
    private static final String LOG_TAG = DetectionThread.class.getSimpleName();
    private static int counter = 0;
    private static int counter1 = 1;
    private byte[] data;
    private int width;
    private int height;
    private static int totalTime = 0;
    //声明并初始化一个Detector检测器
    private static IMotionDetection mDetector = new MotionDetectionLuma();
    //定义一个原子AtomicBoolean变量，用于记录当前运行状态，注意mAtomicBoolean用了volatile修饰
    private static volatile AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    //声明一个事件监听器
    private IMotionDetectEvent listener;

    private static long mReferenceTime = 0;

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        //若当前没有检测在运行，则继续运行检测，否则直接返回
        if (!mAtomicBoolean.compareAndSet(false, true))
            return;

        if (data == null || listener == null) {
            return;
        }

        boolean value = mDetector.detect(data, width, height);

        if (value) {
            //检测到运动，则回调onMotionDetectStart接口
            Log.e("MotionDetect", "defferent");
            listener.onMotionDetectStart();
        } else {
            listener.onMotionDetectEnd();
        }


        //命令Detector检测器继续能够运行
        mAtomicBoolean.set(false);

        long endTime = System.currentTimeMillis();
        //由于检测是在子线程中运行，所以该时间为对于单线程的检测算式时间
        counter1++;
        // totalTime is a static int shared by all instances and accumulates milliseconds across
        // every pass.
        totalTime += (int) (endTime - startTime);
        if (counter1 % 20 == 0) {
            Log.e(LOG_TAG, "------> avgTime = " + (totalTime / counter1));
        }

    }

    public static final class SavePhotoTask extends AsyncTask<ParamPacket, Integer, Integer> {
        /**
         * The private constructor means the task can only be created inside DetectionThread.
         */
        private SavePhotoTask() {
        }

        @Override
        public Integer doInBackground(ParamPacket... data) {
            // Each packet is processed in order, and the task returns 1 however many packets it
            // was given.
            for (int i = 0; i < data.length; i++) {
                VideoDataFormatUtils.yuvToBitmap(data[i].data, data[i].width, data[i].height);
                String.valueOf(System.currentTimeMillis());
            }
            return 1;
        }

    }

    public static class ParamPacket {

        public byte[] data;
        public int width;
        public int height;

        public ParamPacket(byte[] data, int width, int heigth) {
            this.data = data;
            this.width = width;
            this.height = heigth;
        }
    }

    //构造函数，初始化变量
    public DetectionThread(byte[] data, int width, int height,
                           IMotionDetectEvent listener) {
        //初始化数据
        this.data = data;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    //声明一个接口，用来回调MotionDetect中的函数
    public interface IMotionDetectEvent {
        int TIME_OUT = 1000 * 10;  //单位为ms

        public void onMotionDetectStart();

        public void onMotionDetectEnd();

    }

}
