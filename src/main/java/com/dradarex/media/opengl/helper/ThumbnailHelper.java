/*
 * Keeps a thumbnail rectangle in a corner of a view, lets a touch drag it, and turns it into a
 * drawing matrix. init must run before the other methods: it sizes the rectangle from the view
 * size and creates mThumbnailRect, which handleTouchEvent moves and calculateMatrix reads. A
 * release that did not drag calls the OnVideoChangedCallback.
 */
package com.dradarex.media.opengl.helper;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.view.MotionEvent;

public class ThumbnailHelper {
    private static final String TAG = "ThumbnailHelper";
    // The width, height percent ratio of the thumbnail's width, height of the
    // window's width, height
    private float mWidthPercent = 4.0F;
    private float mHeightPercent = 3.0F;

    // The window width, height
    private float mWidth;
    private float mHeight;

    // The thumbnail width, height
    private float mThumbnailWidth;
    private float mThumbnailHeight;
    // the margin to window
    private float mMargin = 10.0F;

    private float mTouchSlop = 32.0F;
    private boolean mTouchThumbnail = false;
    private boolean mIsMoveThumbnail = false;
    private float mDownX = 0.0F;
    private float mDownY = 0.0F;
    private float mLastXLength = 0.0F;
    private float mLastYLength = 0.0F;
    private RectF mThumbnailRect;

    private OnVideoChangedCallback mOnVideoChangedCallback;

    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    private int mPosition = POSITION_LEFT;

    public void init(float width, float height, int position) {
        mWidth = width;
        mHeight = height;
        // The percent fields are divisors: a 1080 x 1920 view gives a 270 x 640 thumbnail.
        mThumbnailWidth = width / mWidthPercent;
        mThumbnailHeight = height / mHeightPercent;
        mPosition = position;
        // Any other position leaves mThumbnailRect as it was, which is null before the first valid
        // call.
        switch (mPosition){
            case POSITION_LEFT:
                // The rectangle keeps its larger y in top, so top > bottom and height() is
                // negative; a 1080 x 1920 view gives (10, 650, 280, 10) here.
                mThumbnailRect = new RectF(mMargin, mMargin + mThumbnailHeight,
                        mMargin + mThumbnailWidth, mMargin);
                break;
            case POSITION_RIGHT:
                mThumbnailRect = new RectF(mWidth - mMargin - mThumbnailWidth,
                        mMargin + mThumbnailHeight, mWidth - mMargin, mMargin);
                break;
        }
    }

    /**
     * Calculate the matrix about thumbnail after transform for the margin and
     * width, height of the thumbnail change.
     *
     * @param matrix
     *            the matrix of the thumbnail.
     * @param rectf
     *            the rectangle of the thumbnail.
     * @param width
     *            the width of surfaceview.
     * @param height
     *            the height of surfaceview.
     */
    public void calculateMatrix(float[] matrix, RectF rectf, float width,
            float height) {
        Matrix.setIdentityM(matrix, 0);
        float scaleX = 1.0F / mWidthPercent;
        float scaleY = 1.0F / mHeightPercent;
        // With width 1080 and left 10: (10 - 0.5 * 0.75 * 1080) / 270 = -1.463; doubled and then
        // scaled by 0.25 it puts the centre at x = -0.731 in clip space, the centre of a 270-pixel
        // box starting 10 pixels in.
        float radioX = (rectf.left - 0.5F * (1 - scaleX) * width) / rectf.width();
        // Because height() is negative here, the y term keeps the right sign: top 650 on a 1920
        // view gives (650 - 1280) / -640 = 0.984, so the centre lands at y = 0.656.
        float radioY = (rectf.top - 0.5F * (1 + scaleY) * height) / rectf.height();
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 0.0F);
        Matrix.translateM(matrix, 0, radioX * 2.0F, radioY * 2.0F, 0.0F);
    }

    public RectF getThumbnailRect() {
        return mThumbnailRect;
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsMoveThumbnail = false;
                // The y test is bottom < y < top because top holds the larger value.
                if (mDownX > mThumbnailRect.left && mDownX < mThumbnailRect.right
                        && mDownY > mThumbnailRect.bottom && mDownY < mThumbnailRect.top) {
                    mTouchThumbnail = true;
                    mLastXLength = 0.0F;
                    mLastYLength = 0.0F;
                    return true;
                }
                mTouchThumbnail = false;
                break;
            // Any release resets the applied offsets and reports true; the callback runs unless
            // the latest move of a thumbnail drag was beyond the slop.
            case MotionEvent.ACTION_UP:
                mLastXLength = 0.0F;
                mLastYLength = 0.0F;
                if (!mIsMoveThumbnail && mOnVideoChangedCallback != null)
                    mOnVideoChangedCallback.onVideoChanged();
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                if (mTouchThumbnail) {
                    float xlength = Math.abs(mDownX - currentX);
                    float ylength = Math.abs(mDownY - currentY);
                    double length = Math.sqrt(Math.pow(xlength, 2.0D) + Math.pow(ylength, 2.0D));
                    // Distance is measured from the press point, not the previous event, so moving
                    // back inside the slop stops the drag and clears mIsMoveThumbnail.
                    if (length > mTouchSlop) {
                        // The y offset is down minus current, which moveThumbnail subtracts from
                        // top and bottom, so both follow the finger's screen y.
                        moveThumbnail(mThumbnailRect, currentX - mDownX, mDownY - currentY);
                        mIsMoveThumbnail = true;
                    } else {
                        mIsMoveThumbnail = false;
                    }
                    return true;
                }
                break;
            default:
                return false;
        }

        return false;
    }

    // Moves the thumbnail by the delta since the last move and keeps it inside the margins.
    private void moveThumbnail(RectF rectf, float xlength, float ylength) {
        // Offsets here are totals since the press: totals of 40 then 45 move the rectangle by 40
        // and then by 5.
        rectf.top -= ylength - mLastYLength;
        rectf.bottom -= ylength - mLastYLength;
        rectf.left += xlength - mLastXLength;
        rectf.right += xlength - mLastXLength;
        // Each clamp pins one edge to the margin and rebuilds the opposite edge from the stored
        // thumbnail size, so the size is kept.
        if (rectf.top > mHeight - mMargin) {
            rectf.top = mHeight - mMargin;
            rectf.bottom = rectf.top - mThumbnailHeight;
        }
        if (rectf.bottom < mMargin) {
            rectf.bottom = 1.0F * mMargin;
            rectf.top = rectf.bottom + mThumbnailHeight;
        }
        if (rectf.right > mWidth - mMargin) {
            rectf.right = mWidth - mMargin;
            rectf.left = rectf.right - mThumbnailWidth;
        }
        if (rectf.left < mMargin) {
            rectf.left = mMargin * 1.0F;
            rectf.right = rectf.left + mThumbnailWidth;
        }
        mLastXLength = xlength;
        mLastYLength = ylength;
    }

    public void setOnVideoChangedCallback(OnVideoChangedCallback callback) {
        mOnVideoChangedCallback = callback;
    }
}
