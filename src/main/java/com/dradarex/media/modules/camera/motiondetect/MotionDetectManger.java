/*
 * Triggers autofocus on a legacy Camera after repeated motion. initCamera must run first: it
 * stores the camera and creates and initializes a MotionDetectHandler with this object as
 * listener. Frames passed to process go to that handler. Each motion result increments
 * mMotionCount while no focus is in progress. A no-motion result starts autofocus once the count
 * reaches mMotionThreshold. onAutoFocus resets the count only on success and always clears the
 * focusing flag.
 */
package com.dradarex.media.modules.camera.motiondetect;

import android.hardware.Camera;
import android.util.Log;

/**
 * 运动检测开启聚焦
 */

public class MotionDetectManger implements MotionDetectHandler.IMotionDetectEvent,Camera.AutoFocusCallback{

    private static final String TAG = "MotionDetectManger";
    private MotionDetectHandler mMotionDetectHandler;
    /**
     * The count is reset only by a successful focus, so motion frames need not be consecutive;
     * five motion results separated by quiet ones still reach the threshold.
     */
    private int mMotionCount = 0;
    private int mMotionThreshold = 5;//运动判定阈值
    private boolean mbFocusing = false;//是否正在执行聚焦工作
    private Camera mCamera;

    public MotionDetectManger(){}

    /**
     * 初始化对象
     * @param w
     * @param h
     * @param camera
     */
    public void initCamera(int w,int h,Camera camera){
        this.mCamera = camera;
        mMotionDetectHandler = new MotionDetectHandler(w,h,this);
        mMotionDetectHandler.init();
    }

    /**
     * 取消聚焦
     */
    public void cancelAutoFocus(){
        try{
            if(null!=mCamera){
                mCamera.cancelAutoFocus();
            }else{
                Log.d(TAG,"cancelAutoFocus mCamera is null");
            }
        }catch (Exception e){
            Log.e(TAG,"cancelAutoFocus failed.");
        }
    }

    /**
     * 开始聚焦
     */
    public void startAutoFocus(){
        try{
            if(null!=mCamera){
                mCamera.autoFocus(this);
            }else{
                Log.d(TAG,"startAutoFocus mCamera is null");
            }
        }catch (Exception e){
            Log.e(TAG,"autoFocus failed.");
        }
    }

    /**
     * 设置参数
     * @param parameters
     */
    public void setParameters(Camera.Parameters parameters){
        if(null!=mCamera){
            mCamera.setParameters(parameters);
        }else{
            Log.d(TAG,"startAutoFocus mCamera is null");
        }
    }

    /**
     * 推入数据帧进行运动检测
     * @param data
     */
    public void process(byte[] data){
        if(null!=mMotionDetectHandler){
            mMotionDetectHandler.process(data);
        }else{
            Log.d(TAG,"process mMotionDetectHandler is null.");
        }
    }

    /**
     * 释放
     */
    public void release(){
        if(null!=mMotionDetectHandler){
            mMotionDetectHandler.stop();
            // Once this is null, later process calls only log and post nothing.
            mMotionDetectHandler=null;
        }
    }

    @Override
    public void onMotionDetectStart() {
        Log.e(TAG,"onMotionDetectStart");
        if(!mbFocusing)
            mMotionCount++;
    }

    @Override
    public void onMotionDetectEnd() {
        Log.e(TAG,"onMotionDetectEnd");
        int motion_count = mMotionCount;
        // Focus starts when motion ends. With the threshold at 5, the first quiet result after the
        // fifth motion result triggers it.
        if(motion_count>=mMotionThreshold&&!mbFocusing){
            mbFocusing = true;
            // Any focus still running is cancelled before a new request is made.
            cancelAutoFocus();
            startAutoFocus();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.e(TAG,"onMotionDetect自动对焦成功"+success);
        if(success){
            mMotionCount=0;//聚焦成功,重新计算移动值
            cancelAutoFocus();
        }
       // The flag is cleared even on failure, and the count is left at or above the threshold, so
       // the next quiet result requests focus again.
       mbFocusing = false;
    }
}
