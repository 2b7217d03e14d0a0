/*
 * Binds image and video rows: after the shared base binding it toggles the play overlay for
 * videos, hides the download bar on failure, and has Glide load a thumbnail into the preview.
 * Outgoing messages load the local thumbnail file and incoming ones load the remote thumbnail
 * path. Both are scaled to fit 120x86, with a placeholder shown while loading.
 * RoundedCornerTransformation draws the decoded bitmap through a shader onto a bitmap of the same
 * size, so only a rounded rectangle of it is painted.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hytalkpro.my.R;
import com.dradarex.view.DownLoadProgressBar;
import com.syvivel.api.ZenlavioMessage;

import java.io.File;
import java.security.MessageDigest;

/**
 * ViewHolder for image message and video message
 */
public class ImageMessageHolder extends MessageHolderBase {
    public ImageView imagePreview;
    public ImageView videoPlayIcon;
    public DownLoadProgressBar progressBar;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        imagePreview = itemView.findViewById(R.id.img_preview);
        videoPlayIcon = itemView.findViewById(R.id.video_play);
        progressBar = itemView.findViewById(R.id.download_progress);
    }

    @Override
    public void bind(Context context, ZenlavioMessage entity, int position) {
        super.bind(context, entity, position);
        // body type 5 is a video
        if (entity.getBodyType() == 5) {
            videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            videoPlayIcon.setVisibility(View.GONE);
        }
        if (entity.isImStatusFail()) {
            progressBar.setVisibility(View.GONE);
        }

        // The casts to Object let the conditional give either a File or a String to the single
        // load call.
        Glide.with(context)
                .load(entity.isOutgoing() ? (Object) new File(entity.getImThumbnailFilePath()) : (Object) entity.getImRemoteThumbnailFilePath())
                .placeholder(R.drawable.im_picture_loading)
                .transform(new RoundedCornerTransformation(2))
                .override(120, 86)
                .fitCenter()
                .into(imagePreview);
    }

    /**
     * Rounded Processing
     */
    public static class RoundedCornerTransformation extends BitmapTransformation {

        /**
         * Corner radius in pixels; bind passes 2.
         */
        public float radius = 0f;

        public RoundedCornerTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform( BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            // outWidth and outHeight are not used, so the result keeps the source bitmap's width
            // and height.
            return roundBitmap(pool, bitmap);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        public final Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            // A pooled bitmap is reused when available, and a new ARGB_8888 bitmap is created only
            // if the pool returns null.
            Bitmap finalBmp = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (finalBmp == null) {
                finalBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(finalBmp);
            Paint paint = new Paint();
            // CLAMP repeats edge pixels past the source bounds, though the drawn rectangle here
            // matches the source exactly.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
            return finalBmp;
        }
    }
}
