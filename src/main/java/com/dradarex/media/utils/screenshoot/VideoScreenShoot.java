/*
 * Captures a frame bitmap into an ImageView preview and a JPEG file, with a shutter sound and a
 * short shrink animation. Builder.create sets up an instance: a fixed thread pool, registration
 * with the ShootResultManager singleton, and the loaded sound. doScreenShoot stores the bitmap
 * under the class lock and queues a task. That task copies the bitmap, broadcasts the copy to
 * every registered listener and writes the file. This instance forwards the broadcast copy to a
 * main-thread handler for display, and the save outcome reaches the SaveCompletedListener through
 * the same handler. startAnimation or dismissShoot ends in recycle(), after which the instance
 * takes no more shots.
 */
package com.dradarex.media.utils.screenshoot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoScreenShoot implements ShootResultListener {
    private static final String TAG = "VideoScreenShoot";
    /**
     * Message codes handled by AnimationHandler.
     */
    private static final int SAVE_SUCCESS = 1;
    private static final int SAVE_FAILED = 2;
    private static final int BITMAP_RESULT = 3;
    /**
     * Set by Builder.create and cleared by recycle; once null, the handler ignores every later
     * message.
     */
    private Builder builder = null;
    /**
     * View position captured when an animation starts and restored when it ends.
     */
    private float x = 0;
    private float y = 0;
    /**
     * Bound to the main looper, so ImageView updates and listener callbacks run on the UI thread
     * whatever thread posts them.
     */
    private AnimationHandler handler = new AnimationHandler();
    /**
     * Static, so it holds the most recently saved file of any instance; it is read when
     * SAVE_SUCCESS is handled.
     */
    private static File mSaveFilePath;
    /**
     * Uses the looper of the thread that runs Builder.create, so create must be called on a thread
     * that has one. Here it only delays cleanup.
     */
    private Handler mHandler = new Handler();
    private ExecutorService executorService;
    /**
     * Read and written only while holding the VideoScreenShoot.class lock.
     */
    private Bitmap saveBitmap;
    /**
     * Static so the static stopAnimation can reach the sets last started by any instance.
     */
    private static AnimatorSet successSet = null;
    private static AnimatorSet failSet = null;
    private MediaActionSound mMediaActionSound;

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    private VideoScreenShoot() {
    }

    private ImageView getDestImage() {
        if (builder != null) {
            return builder.imageView;
        }
        return null;
    }

    /**
     * A newer call replaces the pending bitmap before a queued task has run, so that task copies
     * the latest one. After recycle() has shut the executor down, the call does nothing.
     */
    public void doScreenShoot(Bitmap bitmap) {
        synchronized (VideoScreenShoot.class) {
            saveBitmap = bitmap;
            if (!executorService.isShutdown()) {
                executorService.submit(new ProduceBitmapTask());
            }
        }
    }

    /**
     * Runs on the executor thread via notifyAllResult. The bitmap is wrapped in a Bundle and
     * posted. Removing any pending BITMAP_RESULT first means that if two results arrive before the
     * UI thread runs, only the newer one is shown.
     */
    @Override
    public void notifyResult(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);

        if (handler != null) {
            handler.removeMessages(BITMAP_RESULT);
            handler.sendMessage(Message.obtain(handler, BITMAP_RESULT, bundle));
        }
    }

    public class ProduceBitmapTask implements Runnable {
        private ProduceBitmapTask() {
        }

        @Override
        public void run() {
            // The class lock is held only while copying saveBitmap, so recycle() cannot free it
            // mid-copy; notifying and writing the file then work on the copy.
            Bitmap copy = null;
            synchronized (VideoScreenShoot.class) {
                if (saveBitmap != null && !saveBitmap.isRecycled()) {
                    // Some bitmaps report a null config, so ARGB_8888 is used instead. The copy is
                    // immutable (false).
                    copy = saveBitmap.copy(saveBitmap.getConfig() != null
                            ? saveBitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                } else {
                    Log.d(TAG, "saveBitmap is Null...");
                }
            }
            if (copy != null) {
                // Listeners get the copy before the file write, so the preview does not wait on
                // disk I/O.
                ShootResultManager.get().notifyAllResult(copy);
                doSavePic(true, copy);
            }
        }

    }


    /**
     * Returns without posting any message when the bitmap, builder or ImageView is missing, so the
     * SaveCompletedListener then hears nothing.
     */
    private void doSavePic(boolean affirm, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Read once into a local, because recycle() on another thread can null the field between
        // checks.
        final Builder current = builder;
        if (current == null) return;
        if (current.imageView == null) return;
        if (affirm) {
            Date date = new Date();
            // Name is two-digit year, month and day, then hour (kk gives 1–24), minutes and
            // seconds. Two saves in the same second share a name, and the later write replaces the
            // earlier file.
            CharSequence fileName = DateFormat.format("yy-MM-dd_kkmmss", date) + ".jpg";
            File returnFile = current.savePath != null
                    ? saveBitmapFile(current.imageView.getContext(), bitmap, current.savePath, fileName.toString())
                    : saveBitmapFile(current.imageView.getContext(), bitmap, fileName.toString());
            if (returnFile == null) {
                Message.obtain(handler, SAVE_FAILED).sendToTarget();
            } else {
                mSaveFilePath = returnFile;
                Message.obtain(handler, SAVE_SUCCESS).sendToTarget();
            }
        } else {
            Log.e("wxj", "dont save picture");
        }

    }


    /**
     * Targets the Pictures folder under external storage. The folder is not created here, so if it
     * is missing the stream open fails and null is returned.
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap, String fileName) {
        String saveDir = String.valueOf(Environment.getExternalStorageDirectory())
                + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        return saveBitmapFile(context, bitmap, new File(saveDir), fileName);
    }

    private static File saveBitmapFile(Context context, Bitmap bitmap, File saveDir, String fileName) {
        try {
            // An existing file of the same name is deleted and rewritten.
            File file = new File(saveDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so gallery apps can see it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return file;
        } catch (Exception e) {
            // Any failure, including a missing folder or no write permission, yields null, which
            // doSavePic turns into SAVE_FAILED.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws if the instance is already recycled or has no ImageView. Scales to 0.9 wide and 0.99
     * tall over 200 ms, then waits 1000 ms before hiding, restoring the position and recycling,
     * about 1.2 s in all.
     */
    public void startAnimation(boolean play) {
        final ImageView imageView = getDestImage();
        if (imageView == null) throw new NullPointerException("get null imageview");
        if (play)
            mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK);

        successSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.9f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.99f);
        successSet.playTogether(scaleXAnimator, scaleYAnimator);
        successSet.setDuration(200);
        successSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reads through the builder field, not the captured view, so it relies on
                // recycle() not having run yet.
                x = builder.imageView.getX();
                y = builder.imageView.getY();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                        imageView.setX(x);
                        imageView.setY(y);
                        // Ends this instance: the bitmap is freed and the executor stopped.
                        recycle();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        successSet.start();
    }

    /**
     * Failure path: fades and shrinks the preview to nothing over 2000 ms. At the end, alpha and
     * scale return to 1 so the view shows normally next time, and the instance is recycled.
     */
    public void dismissShoot() {
        final ImageView imageView = getDestImage();
        if (imageView == null) throw new NullPointerException("get null imageview");

        failSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);

        failSet.playTogether(alpha, scaleXAnimator, scaleYAnimator);
        failSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                x = builder.imageView.getX();
                y = builder.imageView.getY();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "Screenshoot failed.");
                imageView.setVisibility(View.GONE);
                imageView.setX(x);
                imageView.setY(y);
                imageView.setAlpha(1f);
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
                recycle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        failSet.setDuration(2000);
        failSet.start();
    }

    /**
     * Static synchronized, so it holds the same class lock as the bitmap blocks. Cancelling also
     * fires onAnimationEnd, so each set's end-of-animation cleanup still runs. If successSet is
     * null the method returns at once, and the manager is torn down only when both sets are
     * non-null.
     */
    public synchronized static void stopAnimation() {
        if (successSet == null) return;
        if (successSet.isRunning() || successSet.isPaused()) {
            successSet.cancel();
            successSet = null;
        }
        if (failSet == null) return;
        if (failSet.isRunning() || failSet.isPaused()) {
            failSet.cancel();
            failSet = null;
        }
        ShootResultManager.get().unregisterAll();
        // clearAll also drops the singleton, so the next get() returns a new, empty manager.
        ShootResultManager.get().clearAll();

    }

    /**
     * Holds the class lock so it cannot free saveBitmap while ProduceBitmapTask is copying it. The
     * copies handed to listeners are separate bitmaps and are not recycled here.
     */
    private void recycle() {
        synchronized (VideoScreenShoot.class) {
            if (saveBitmap != null) {
                saveBitmap.recycle();
            }
            x = 0;
            y = 0;
            successSet = null;
            failSet = null;
            // After shutdown, doScreenShoot stops queueing tasks, which makes the instance
            // single-use.
            executorService.shutdown();
            if (builder != null) {
                builder.listener = null;
                builder = null;
                // Unregistering stops later broadcasts from reaching this released instance.
                ShootResultManager.get().unregisterListener(this);
            }
        }
    }

    public class AnimationHandler extends Handler {

        public AnimationHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_SUCCESS:
                    if (builder != null && builder.listener != null) {
                        builder.listener.onSuccess();
                        // The path comes from the static field that doSavePic set just before
                        // posting this message.
                        builder.listener.onNotifyFileLocation(mSaveFilePath.getAbsolutePath());
                    }
                    break;
                case SAVE_FAILED:
                    if (builder != null && builder.listener != null) {
                        builder.listener.onFailed();
                    }
                    break;
                case BITMAP_RESULT:
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle == null || builder == null || builder.imageView == null) {
                        Log.e("wxj", "something null when set bitmap");
                    } else {
                        // Holds the class lock while checking and showing the bitmap, so recycle()
                        // cannot run between the isRecycled check and setImageBitmap.
                        synchronized (VideoScreenShoot.class) {
                            Bitmap temp = bundle.getParcelable("bitmap");
                            if (temp != null && !temp.isRecycled()) {
                                builder.imageView.setImageBitmap(temp);
                                builder.imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public interface SaveCompletedListener {
        void onSuccess();

        void onFailed();

        void onNotifyFileLocation(String path);
    }

    /**
     * Fluent setup: into() names the preview view, setSavePath() an optional folder, and create()
     * builds the instance.
     */
    public static class Builder {
        private ImageView imageView;
        private SaveCompletedListener listener;
        private File savePath;
        private VideoScreenShoot videoScreenShoot;

        public Builder into(ImageView imageView) {
            this.imageView = imageView;

            return this;
        }

        public Builder setSavePath(String savePath) {
            // This is a folder; doSavePic appends the timestamped file name.
            this.savePath = new File(savePath);
            return this;
        }

        /**
         * Each call builds a new instance sharing this builder and replaces the listener; getShoot
         * returns the latest. The pool has one thread more than the processor count, so 4 cores
         * give 5 threads.
         */
        public VideoScreenShoot create(SaveCompletedListener linter) {
            VideoScreenShoot shoot = new VideoScreenShoot();
            this.listener = linter;
            shoot.setBuilder(this);
            videoScreenShoot = shoot;
            int number = Runtime.getRuntime().availableProcessors();
            shoot.executorService = Executors.newFixedThreadPool(number + 1);
            ShootResultManager.get().registerListener(shoot);
            shoot.mMediaActionSound = new MediaActionSound();
            shoot.mMediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
            return shoot;
        }

        public VideoScreenShoot getShoot() {
            return videoScreenShoot;
        }
    }

}
