/*
 * Converts an android.media.Image in YUV_420_888 form into one packed byte array laid out as I420
 * (YUV420P), NV12 (YUV420SP) or NV21, dropping row padding and chroma pixel stride. Two routines
 * do this: getBytesFromImageByType copies each plane into a cached array and gathers chroma row by
 * row, while convertYUV420ToNV21 walks the chroma planes with a single loop. Both reuse the static
 * mUBytes and mVBytes arrays, which each routine sizes in its own way, so calls share state across
 * images.
 */
package com.dradarex.media.utils;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Log;

import java.nio.ByteBuffer;

public class ImageFormatUtil {

    private static final String TAG = "ImageFormatUtil";

    public static final int YUV420P = 0;
    public static final int YUV420SP = 1;
    public static final int NV21 = 2;

    /**
     * Size of the last image seen by getBytesFromImageByType; a change reallocates the chroma
     * arrays and drops the cached plane arrays.
     */
    private static int mWidth = 0;
    private static int mHeight = 0;
    private static byte[] mUBytes = null;
    private static byte[] mVBytes = null;

    private static byte[] mYPlaneByte = null;
    private static byte[] mUPlaneByte = null;
    private static byte[] mVPlaneByte = null;

    private static byte[] mYBytes = null;

    public static byte[] getBytesFromImageByType(Image image, int type) {
        try {
            //获取源数据，如果是YUV格式的数据planes.length = 3
            //plane[i]里面的实际数据可能存在byte[].length <= capacity (缓冲区总大小)
            final Image.Plane[] planes = image.getPlanes();

            //数据有效宽度，一般的，图片width <= rowStride，这也是导致byte[].length <= capacity的原因
            // 所以我们只取width部分
            int width = image.getWidth();
            // YUV_420_888 counts 12 bits per pixel, so a 640 x 480 image gets 460800 bytes: 307200
            // of Y followed by 76800 each of U and V.
            int height = image.getHeight();
            int i;//循环变量

            //用于存放最终的YUV数据
            byte[] mYUVBytes = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
            //目标数组的装填到的位置
            int dstIndex = 0;

            if ((mWidth != width) || (mHeight != height)){
                Log.d(TAG, "neet to malloc memery.");
                mWidth = width;
                mHeight = height;
                mUBytes = new byte[width * height / 4];
                mVBytes = new byte[width * height / 4];
                // Nulling the plane arrays makes the loop below reallocate them at the new buffer
                // capacity.
                mYPlaneByte = null;
                mUPlaneByte = null;
                mVPlaneByte = null;
            }

            //U，V数据写入位置
            int uIndex = 0;
            int vIndex = 0;

            for (i = 0; i < planes.length; i++) {
                //以Y，U，V的顺序存储,image有3个planes，分别存储 Y,U,V的分量信息
                //以byte为单位返回相邻像素的距离
                int pixelsStride = planes[i].getPixelStride();
                //返回以字节单位的这个彩色平面的行的步幅
                //注意，对于U,V平面，rowStride 的值有可能跟width字节数不同
                int rowStride = planes[i].getRowStride();
                ByteBuffer buffer = planes[i].getBuffer();
                //源数组位置
                int srcIndex = 0;

                //第一个Plane，直接获取所有Y分量数据就行
                if (i == 0) {
                   if(mYPlaneByte == null){
                       Log.d(TAG, "neet to malloc mYPlaneByte memery.");
                       mYPlaneByte = new byte[buffer.capacity()];
                   }
                    buffer.get(mYPlaneByte);

                    //填充视频有效区域
                    for (int row = 0; row < height; row++) {
                        // Only width bytes are taken from each row; the rest of rowStride is
                        // padding and is skipped by the srcIndex step.
                        System.arraycopy(mYPlaneByte, srcIndex, mYUVBytes, dstIndex, width);

                        //跃到下一行之后，源数组的位置
                        srcIndex += rowStride;
                        //跃到下一行之后，目标数组的位置
                        //目标数组的追加长度和源数组是不一样的
                        dstIndex += width;
                    }
                }
                //U,V数据，要根据pixelStride，rowStride分别拷贝
                else if (i == 1) {//获取所有U分量
                    if(mUPlaneByte == null){
                        Log.d(TAG, "neet to malloc mUPlaneByte memery.");
                        mUPlaneByte = new byte[buffer.capacity()];
                    }
                    buffer.get(mUPlaneByte);

                    // One chroma sample covers 2 x 2 pixels, hence height / 2 rows of width / 2
                    // samples.
                    for (int row = 0; row < height / 2; row++) {
                        for (int col = 0; col < width / 2; col++) {
                            mUBytes[uIndex++] = mUPlaneByte[srcIndex];
                            srcIndex += pixelsStride;
                        }

                        // The inner loop already advanced (width / 2) * pixelStride bytes, so this
                        // adds the rest of the row: with width 640, rowStride 704 and pixelStride
                        // 2 it adds 64, landing srcIndex on 704.
                        if (pixelsStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelsStride == 1) {
                            srcIndex += rowStride - width / 2;
                        }
                    }
                } else if (i == 2) {//获取所有V分量
                    if(mVPlaneByte == null){
                        Log.d(TAG, "neet to malloc mVPlaneByte memery.");
                        mVPlaneByte = new byte[buffer.capacity()];
                    }
                    buffer.get(mVPlaneByte);

                    for (int row = 0; row < height / 2; row++) {
                        for (int col = 0; col < width / 2; col++) {
                            mVBytes[vIndex++] = mVPlaneByte[srcIndex];
                            srcIndex += pixelsStride;
                        }
                        if (pixelsStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelsStride == 1) {
                            srcIndex += rowStride - width / 2;
                        }
                    }
                }
            }

            switch (type) {
                //YUV420P,如果是YUV420P数据，则不需要交叉存储，只需要在Y后面分别存入UV即可
                case YUV420P:
                    // YUV420P puts all U samples then all V samples after Y, starting at dstIndex.
                    System.arraycopy(mUBytes, 0, mYUVBytes, dstIndex, mUBytes.length);
                    System.arraycopy(mVBytes, 0, mYUVBytes, dstIndex + mUBytes.length, mVBytes.length);
                    break;
                // YUV420SP interleaves U then V; NV21 below swaps the pair. Any other type leaves
                // the chroma part zero-filled.
                case YUV420SP:
                    //将uv通道数据合并
                    for (i = 0; i < mVBytes.length; i++) {
                        mYUVBytes[dstIndex++] = mUBytes[i];
                        mYUVBytes[dstIndex++] = mVBytes[i];
                    }
                    break;
                case NV21:
                    //将uv通道数据合并
                    for (i = 0; i < mVBytes.length; i++) {
                        mYUVBytes[dstIndex++] = mVBytes[i];
                        mYUVBytes[dstIndex++] = mUBytes[i];
                    }
                    break;
                default:
                    break;
            }

            return mYUVBytes;
        } catch (final Exception e) {
            // Any exception while reading planes or copying is logged and the method returns null.
            Log.i(TAG, e.toString());
        }
        return null;
    }

    /**
     * Builds a width * height * 3 / 2 array in the layout chosen by type; NV21, YUV420SP and
     * YUV420P are handled, and any other type leaves the chroma zero.
     */
    public static byte[] convertYUV420ToNV21(Image imgYUV420, int type) {
        final int width = imgYUV420.getWidth();
        final int height = imgYUV420.getHeight();

        int pixel = width * height;

        ByteBuffer ybuffer = imgYUV420.getPlanes()[0].getBuffer();
        ByteBuffer ubuffer = imgYUV420.getPlanes()[1].getBuffer();
        ByteBuffer vbuffer = imgYUV420.getPlanes()[2].getBuffer();

        // The shared arrays only grow, to at least each plane's capacity, so they can stay larger
        // than a plane after a bigger image.
        if (mYBytes == null || mYBytes.length < ybuffer.capacity()) {
            mYBytes = new byte[ybuffer.capacity()];
        }
        if (mUBytes == null || mUBytes.length < ubuffer.capacity()) {
            mUBytes = new byte[ubuffer.capacity()];
        }
        if (mVBytes == null || mVBytes.length < vbuffer.capacity()) {
            mVBytes = new byte[vbuffer.capacity()];
        }

        ybuffer.get(mYBytes, 0, ybuffer.capacity());
        ubuffer.get(mUBytes, 0, ubuffer.capacity());
        vbuffer.get(mVBytes, 0, vbuffer.capacity());

        byte[] YUVBytes = new byte[pixel * 3 / 2];
            int UIndex = 0;
            int VIndex = 0;

            int YStride = imgYUV420.getPlanes()[0].getRowStride();

            int UStride = imgYUV420.getPlanes()[1].getPixelStride();
            int URowStride  = imgYUV420.getPlanes()[1].getRowStride();

            int VStride = imgYUV420.getPlanes()[2].getPixelStride();
            int VRowStride = imgYUV420.getPlanes()[2].getRowStride();

            // When rows are padded each row is copied alone; otherwise the Y plane is one
            // contiguous block.
            if (YStride != width) {
                for (int i = 0; i < height; i++) {
                    System.arraycopy(mYBytes, i * YStride, YUVBytes, i * width, width);
                }
            } else {
                System.arraycopy(mYBytes, 0, YUVBytes, 0, pixel);
            }

            // i steps by 2 up to pixel / 2, one pass per chroma sample pair, pixel / 4 passes in
            // all: 76800 for 640 x 480.
            for (int i = 0; i < pixel/2; i+=2) {
                if (type == NV21){ //设置VU格式
                    YUVBytes[pixel + i] = mVBytes[VIndex]; //V在前
                    YUVBytes[pixel + i + 1] = mUBytes[UIndex];
                } else if (type == YUV420SP) {
                    //设置UV格式
                    YUVBytes[pixel + i] = mUBytes[UIndex];
                    YUVBytes[pixel + i + 1] = mVBytes[VIndex];
                } else if (type == YUV420P){
                    YUVBytes[pixel + i / 2] = mUBytes[UIndex];  //U在前
                    YUVBytes[pixel * 5 / 4 + i / 2] = mVBytes[VIndex]; //V在后
                }

                UIndex += UStride;
                VIndex += VStride;

                // Rows are realigned only when the Y stride differs from width: after width / 2
                // samples, i + 2 is a multiple of width and the indices jump to that row's start,
                // so i = 638 with width 640 sets them to one row stride.
                if ((YStride != width) && (i > 0)) {  // 不是每一行都两个像素取一个 所以要判断换行
                    if (((i + 2) % width) == 0) {
                        UIndex = ((i + 2) / width) * URowStride;
                        VIndex = ((i + 2) / width) * VRowStride;
                    }
                }
                // The loop stops early once either index passes its array's length.
                if ((UIndex > mUBytes.length) || (VIndex > mVBytes.length)){
                    break;
                }
            }

        return YUVBytes;
    }
}
