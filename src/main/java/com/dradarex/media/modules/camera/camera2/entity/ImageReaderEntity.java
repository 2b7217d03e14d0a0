/*
 * Receives YUV_420_888 frames from a camera ImageReader, converts each one to a byte array with
 * ImageFormatUtil (type 2), and hands the bytes to an OnFrameCallback with the width, height,
 * length and the rotation given at construction. In the threaded mode, which mThreadType starts
 * in, each frame is wrapped in an NV21Entity and offered to a bounded queue. A worker thread
 * started by start() polls that queue and invokes the callback. In the other mode the callback
 * runs directly on the handler thread passed to the constructor. close() stops the worker loop and
 * drops any queued frames.
 */
package com.dradarex.media.modules.camera.camera2.entity;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;

import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.utils.ImageFormatUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class ImageReaderEntity implements Runnable {

    private static final String TAG = "ImageReaderEntity";
    public static final int ID_FIRSTFRAME = 0;
    public static final int ID_SECONDFRAME = 1;
    private int id;
    private ImageReader imageReader;
    private OnFrameCallback callback;
    private boolean isBack = true;
    private Thread mUVCThread = null;
    private boolean mUVCThreadRunning = false;
    /**
     * The capacity is 16 frames; offer never blocks the camera handler, so when the consumer falls
     * behind, new frames are dropped and logged.
     */
    private ArrayBlockingQueue<NV21Entity> mUVCQueue = new ArrayBlockingQueue<NV21Entity>(16);

    private static final int TYPE_THREAD = 0;
    private static final int TYPE_NORMAL = 1;
    private int mThreadType = TYPE_THREAD;
    private int mOritation = 90; // 旋转角度

    public ImageReaderEntity(int id, int width, int height, int oritation, Handler handler, OnFrameCallback callback) {
        Log.d(TAG, "ImageReaderEntity width: " + width + ",  height: " + height);
        this.id = id;
        this.callback = callback;
        this.mOritation = oritation;
        // The reader holds at most 2 images, so every acquired image must be closed before more
        // frames can arrive.
        imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
        imageReader.setOnImageAvailableListener(imageAvailableListener, handler);
    }

    private ImageReader.OnImageAvailableListener imageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    // acquireLatestImage discards older pending images, so a slow listener skips
                    // straight to the newest frame.
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        // When conversion returns null the frame is skipped, but the image is
                        // still closed below.
                        byte[] bytes = ImageFormatUtil.getBytesFromImageByType(image, 2);
                        if (bytes != null) {
                            if (mThreadType == TYPE_THREAD) {
                                NV21Entity mNewNv21 = new NV21Entity();
                                mNewNv21.setWidth(image.getWidth());
                                mNewNv21.setHeight(image.getHeight());
                                mNewNv21.setLength(bytes.length);
                                mNewNv21.setData(bytes);
                                boolean isWrite = mUVCQueue.offer(mNewNv21);
                                if (!isWrite) {
                                    Log.e(TAG, "offer failed, queue is full.");
                                }
                            } else {
                                if (callback != null) {
                                    Log.d(TAG, "onImageAvailable normal: " + bytes.length);
                                    callback.onFrameCallback(bytes, image.getWidth(), image.getHeight(), bytes.length, mOritation);
                                } else {
                                    Log.d(TAG, "normal onCamera2FrameCallback or bytes is null.");
                                }
                            }
                        }
                        // 释放图片
                        image.close();
                    }
                }
            };

    @Override
    public void run() {
        // The loop runs until close() clears the flag and delivers at most one frame per pass.
        while (mUVCThreadRunning) {
            try {
                if (!mUVCQueue.isEmpty()) {
                    NV21Entity mNv21 = mUVCQueue.poll();
                    if (mNv21 != null && callback != null) {
                        Log.d(TAG, "onImageAvailable thread: " + mNv21.getLength());
                        callback.onFrameCallback(mNv21.getData(), mNv21.getWidth(), mNv21.getHeight(), mNv21.getLength(), mOritation);
                    } else {
                        Log.d(TAG, "onCamera2FrameCallback or bytes is null.");
                    }
                }
                // The 5 ms sleep follows every pass, even one that delivered a frame, so
                // throughput is capped near 200 frames per second.
                Thread.sleep(5);
            } catch (Exception e) {
                Log.d(TAG, "push uvc data failed.");
            }
        }
    }

    public void close() {
        Log.i(TAG, "destroy");
        // The worker exits after finishing its current pass; clearing the queue discards frames
        // that were never delivered.
        mUVCThreadRunning = false;
        if (null != mUVCQueue) {
            mUVCQueue.clear();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ImageReader getImageReader() {
        return imageReader;
    }

    public void setImageReader(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    public OnFrameCallback getCallback() {
        return callback;
    }

    public void setCallback(OnFrameCallback callback) {
        this.callback = callback;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public void start() {
        // A worker is created only while mUVCThread is null, and close() does not reset that
        // field.
        if (mUVCThread == null) {
            mUVCThreadRunning = true;
            mUVCThread = new Thread(this);
            mUVCThread.start();
        }
    }
}
