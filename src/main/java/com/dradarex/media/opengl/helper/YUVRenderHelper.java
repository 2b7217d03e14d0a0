/*
 * Wraps a YUVRender created on a Surface, forwarding screen size, rotation and video frames to it
 * and reading back YUV data and the video size. After destory the render is null, and each later
 * call then logs or returns null or 0 instead of reaching it.
 */
package com.dradarex.media.opengl.helper;

import android.util.Log;
import android.view.Surface;

import com.dradarex.media.opengl.YUVRender;

public class YUVRenderHelper {
    private static final String TAG = "YUVRenderHelper";
    private YUVRender mRender = null;

    public YUVRenderHelper(Surface surface, int type){
        mRender = new YUVRender(surface, type);
        mRender.setZoom(3);
        Log.d(TAG, "create.");

    }

    public void onChanged(int width, int height){
        if (mRender != null){
            mRender.setScreenSize(width, height);
            Log.d(TAG, "onChanged.");
        }else{
            Log.d(TAG, "onChanged mRender is null.");
        }
    }

    public void onVideoData(byte[] data, int width, int height, int size){
        try{
            if (mRender != null){
                // Zoom is reset on every frame: 3 when the frame is taller than wide, 0 otherwise,
                // as for a 1280 x 720 frame.
                mRender.setVideoSize(width, height);
                if(width >= height){
                    mRender.setZoom(0);
                }else {
                    mRender.setZoom(3);
                }
                mRender.pushData(data, size);
            }else{
                Log.d(TAG, "onVideoData mRender is null.");
            }
        }catch (Exception e){
            // Any exception from the render is logged and dropped, so a bad frame does not reach
            // the caller.
            Log.e(TAG, "onVideoData error...");
        }
    }

    public void setRocation(int rocation){
        if (mRender != null){
            mRender.setRotation(rocation, false, false);
        }else {
            Log.d(TAG, "SetRotation mRender is null.");
        }
    }

    public byte[] getYuv(){
        if(mRender != null){
            return mRender.getYuv();
        }
        return null;
    }

    public int getWidth(){
        if(mRender != null){
            return mRender.getVideoWidth();
        }
        return 0;
    }

    public int getHeight(){
        if(mRender != null){
            return mRender.getVideoHeight();
        }
        return 0;
    }

    public void destory(){
        if (mRender != null){
            mRender.destroy();
            mRender = null;
        }else {
            Log.d(TAG, "destory mRender is null.");
        }
    }
}
