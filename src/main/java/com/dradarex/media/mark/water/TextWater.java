/*
 * Renders the observer's multi-line text into an ARGB bitmap, converts it to a one-byte-per-pixel
 * Y array through the native YuvUtil.argbToY, and reports where that array belongs in the frame.
 * drawYuvOsd drives each call: drawWaterBitmap redraws only when the text differs from the last
 * rendered text, and drawYuvOsd then reuses the cached bitmap, rectangle and byte buffers. Empty
 * text frees the bitmap so the next non-empty text rebuilds everything.
 */
package com.dradarex.media.mark.water;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dradarex.media.mark.util.YuvUtil;

import java.nio.ByteBuffer;

/**
 * 文字水印绘画类
 */
public class TextWater implements WaterPainter {

    /**
     * Placement in frame coordinates. It changes only when the bitmap is rebuilt, so a new frame
     * size alone does not move it.
     */
    private Rect waterRect;
    /**文字画笔*/
    private Paint textPaint;
    private Canvas canvas;
    private Bitmap bitmapBoard;

    /**
     * 布局 0:左上 1:右上 2:左下 其他:右下
     * 默认 左下
     */
    private int gravity;

    /**
     * 边距
     * 默认 6
     */
    private int padding;

    /**
     * 文字大小
     * 默认 20
     */
    private int textSize;

    /**
     * 文字颜色
     * 默认 白色
     */
    private int textColor;

    /**
     * 边框大小
     * 默认 20
     */
    private int adjustSize;

    /**
     * Last rendered text. Equal text skips redrawing, and null forces a redraw.
     */
    private String watermarkAllContent;

    private StaticLayout myStaticLayout;

    /**
     * Bitmap size, which is the layout size plus adjustSize. Zero after empty text, which forces a
     * rebuild.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Reused across calls while the bitmap byte count stays the same.
     */
    private byte[] rgbaBytes;
    private byte[] yBytes;
    private ByteBuffer rgbaBuffer;
    private OnTextWaterObserver waterObserver;

    public TextWater(OnTextWaterObserver waterObserver) {
        this(waterObserver, 2, 20);//默认左下
    }

    public TextWater(OnTextWaterObserver waterObserver, int gravity, int textSize) {
        this(waterObserver, gravity, textSize, 6);
    }

    public TextWater(OnTextWaterObserver waterObserver, int gravity, int textSize, int padding) {
        if (waterObserver == null){
            throw new IllegalArgumentException("TextWater waterObserver can not be null");
        }
        // Zero is accepted. Gravity and padding are not checked.
        if (textSize < 0 ){
            throw new IllegalArgumentException("TextWater textSize is wrong");
        }
        this.waterObserver = waterObserver;
        this.gravity = gravity;
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = 0xffffffff;
        this.adjustSize = 20;

        if (textPaint == null){
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFilterBitmap(true);
            Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL );
            textPaint.setTypeface( font );
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setColorFilter(new PorterDuffColorFilter( 0xff000000 , PorterDuff.Mode.OVERLAY));
        }

        waterRect = new Rect();
    }

    /**
     * The new size is used only once the text changes, because drawWaterBitmap returns early on
     * identical text.
     */
    public void updataTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }

    /**
     * Returns true when the Y data must be regenerated or the bitmap was freed, and false when the
     * text is unchanged.
     */
    private boolean drawWaterBitmap(int yuvWidth , int yuvHeight){
        String waterAllContent = waterObserver.onWaterText();

        if (TextUtils.isEmpty(waterAllContent)){
            if (null != bitmapBoard) {
                bitmapBoard.recycle();
                bitmapBoard = null;
            }
            // 画布已释放，下次有文字时需重新创建
            watermarkAllContent = null;
            // Zeroing the size makes the rebuild test pass next time, so the canvas is recreated
            // instead of drawing into the recycled bitmap.
            lastWidth = 0;
            lastHeight = 0;
            return true;
        }

        if(TextUtils.equals(waterAllContent, watermarkAllContent)){
            return false;
        }

        //逐行取出
        String[] lineStrArr = waterAllContent.split("\n");

        //遍历找出占最大宽度
        int maxWidth = 0;
        // maxWidth becomes the widest line in pixels, truncated to an int, and is used as the
        // layout width.
        if(lineStrArr != null) {
            for (String lineStr : lineStrArr) {
                int textLen = (int)textPaint.measureText(lineStr);
                maxWidth = textLen > maxWidth ? textLen : maxWidth;
            }
        }
        else {
            maxWidth = (int)textPaint.measureText(waterAllContent);
        }

        myStaticLayout= new StaticLayout(
                waterAllContent,
                new TextPaint(textPaint),
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false
        );
        watermarkAllContent = waterAllContent;

        int realWidth = myStaticLayout.getWidth();
        int realHeight = myStaticLayout.getHeight();

        int difWidth = lastWidth - realWidth;
        int difHeight = lastHeight - realHeight;

        // The bitmap is kept only if it is between adjustSize/2 and 3*adjustSize/2 larger than the
        // layout in both dimensions. With adjustSize 20 and a previous width of 120, a 95 px
        // layout (difference 25) reuses it, while a 112 px layout (difference 8) rebuilds at 132.
        if( difWidth < adjustSize/2 || difHeight < adjustSize/2 || difWidth > adjustSize/2*3 || difHeight > adjustSize/2*3 ){
            lastWidth = realWidth + adjustSize;//设置水印宽度
            lastHeight = realHeight + adjustSize;//设置水印高度

            int bmpWidth = lastWidth;
            int bmpHeight = lastHeight;

            int dstX;
            int dstY;

            // Example for gravity 2: with yuvHeight 720, bmpHeight 60 and padding 6, dstY is 654
            // and dstX is 6.
            switch (gravity){
                case 0: // leftTop
                    dstX = padding;
                    dstY = padding;
                    break;
                case 1: // rightTop
                    dstX = yuvWidth - bmpWidth - padding;
                    dstY = padding;
                    break;
                case 2: // leftBottom
                    dstX = padding;
                    dstY = yuvHeight - bmpHeight - padding;
                    break;
                case 3: // rightBottom
                default:
                    dstX = yuvWidth - bmpWidth - padding;
                    dstY = yuvHeight - bmpHeight - padding;
                    break;
            }

            waterRect.set(dstX, dstY, dstX + bmpWidth, dstY + bmpHeight);//设置水印的左上角，及右下角

            //初始化画纸
            if (bitmapBoard != null) {
                // Frees the old pixels before the replacement is allocated.
                bitmapBoard.recycle();
            }
            bitmapBoard = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);//水印画布
            canvas = new Canvas(bitmapBoard);//画布
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG));
        }

        // Clears to transparent, then centres the text. For a freshly built bitmap the offset is
        // adjustSize/2, which is 10 px per side.
        if(canvas != null){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            canvas.translate( (lastWidth - realWidth)/2, (lastHeight - realHeight)/2 );
            myStaticLayout.draw(canvas);
            canvas.restore();
        }

        return true;
    }

    @Override
    public byte[] drawYuvOsd(Rect outRect, int yuvWidth, int yuvHeight) {
        // outRect is filled even when null is returned below.
        boolean isReNewBitmap = drawWaterBitmap(yuvWidth, yuvHeight);

        outRect.set( waterRect );//水印坐标

        if (bitmapBoard == null){
            return null;
        }

        if (isReNewBitmap) {
            // ARGB_8888 uses 4 bytes per pixel and Y uses 1, so a 120x60 bitmap needs 28800 RGBA
            // bytes and 7200 Y bytes.
            if (rgbaBytes == null || rgbaBytes.length != bitmapBoard.getByteCount()) {
                yBytes = new byte[waterRect.width() * waterRect.height()];
                rgbaBytes = new byte[bitmapBoard.getByteCount()];
                rgbaBuffer = ByteBuffer.wrap(rgbaBytes);
            }
            // copyPixelsToBuffer writes from the current position and advances it, so the buffer
            // is rewound before each copy.
            rgbaBuffer.position(0);
            bitmapBoard.copyPixelsToBuffer(rgbaBuffer);//水印图变数据

            YuvUtil.argbToY(rgbaBytes, yBytes, waterRect.width(), waterRect.height());
        }

        // When nothing changed, this is the array produced by the previous redraw.
        return yBytes;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (bitmapBoard != null) {
                bitmapBoard.recycle();
                bitmapBoard = null;
            }
        } finally {
            super.finalize();
        }
    }
}
