/*
 * Runs motion detection off the caller's thread on a HandlerThread named MOTIONDETECT. init() must
 * be called before process(); it starts the thread, binds a Handler using MyCallback, and creates
 * a MotionDetectionLuma. process() copies each frame and posts it as message 100 only when no such
 * message is pending, so frames that arrive while one is queued are dropped. MyCallback runs
 * detection and reports start or end to the listener. stop() removes pending messages and quits
 * the looper.
 */
package com.dradarex.media.modules.camera.motiondetect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class MotionDetectHandler {

    private static final String LOG_TAG = MotionDetectHandler.class.getSimpleName();

    private int h;
    private int w;

    //声明一个事件监听器，用于回调
    private IMotionDetectEvent listener;
    private HandlerThread handlerThread;
    private Handler mHandler;
    //声明一个Detector检测器
    private IMotionDetection mDetector;

    //定义一个原子AtomicBoolean变量，用于记录当前运行状态，注意mAtomicBoolean用了volatile修饰
    private static volatile AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    private static long mReferenceTime = 0;

    public class MyCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            boolean value = false;

            // If another instance is detecting, this frame is skipped and the listener is not
            // called.
            if (!mAtomicBoolean.compareAndSet(false, true))
                return false;

            value = mDetector.detect((byte[])msg.obj, w, h);

            if (value) {
                //检测到运动，则回调onMotionDetectStart接口
                listener.onMotionDetectStart();
            }else{
                listener.onMotionDetectEnd();
            }

            mAtomicBoolean.set(false);
            // Returning false lets the Handler's own handleMessage run afterwards, and for a plain
            // Handler that does nothing.
            return false;
        }

    }

    //声明一个接口，用来回调MotionDetect中的函数
    public interface IMotionDetectEvent {
        int TIME_OUT = 1000 * 10;  //单位为ms

        public void onMotionDetectStart();

        public void onMotionDetectEnd();

    }

    //构造函数，初始化变量
    public MotionDetectHandler(int w,int h,IMotionDetectEvent listener) {
        //初始化数据
        this.listener = listener;
        this.h =h;
        this.w=w;
    }

    public void init(){
        Log.e(LOG_TAG,"init()");
        if(null==handlerThread) {
            handlerThread = new HandlerThread("MOTIONDETECT");
        }
        handlerThread.start();
        if(null==mHandler){
            // getLooper blocks until the just-started thread has prepared its looper, so the
            // Handler is bound to a live queue.
            mHandler = new Handler(handlerThread.getLooper(),new MyCallback());
        }
        if(null==mDetector){
            mDetector =new MotionDetectionLuma();
        }
    }

    public void process(byte[] dat){
        if(null==handlerThread||null==mHandler||null==mDetector)
            return;
        // At most one frame waits in the queue; newer frames are discarded until it has been
        // handled.
        if(mHandler.hasMessages(100)){

        }else {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            // The copy is needed because the detector keeps this array by reference as its
            // previous frame, so the caller may reuse its buffer.
            msg.obj = dat.clone();
            mHandler.sendMessage(msg);
        }
    }


    public void stop(){
        Log.e(LOG_TAG, "stop");
        if(null!=handlerThread) {
            // Pending frames are removed before the looper quits, so no queued detection runs
            // after stop.
            mHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
        }

    }
}
