/*
 * Plays one video, given as the "input_url" intent extra, on a SurfaceView with a seek bar and
 * elapsed and total time labels. onCreate reads the extras and builds the player and views once.
 * Each onResume resets and asynchronously prepares the player, and onPrepared starts playback,
 * restores any position saved by onPause, sizes the seek bar and starts a thread that copies the
 * playback position into the bar while mIsFrash stays true. Seeking happens when the user lifts
 * the thumb, and completion releases the player and finishes the activity.
 */
package com.dradarex.media.modules.uvc.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradarex.media.R;
import com.dradarex.media.modules.uvc.bean.TVSeekBar;
import com.dradarex.media.modules.uvc.utils.TimeFormatUtil;

import java.io.IOException;

public class LocalVideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnCompletionListener {


    private static final String TAG = "LocalPlayerActivity";

    /**
     * Parsed once from the input_url extra and used as the data source on every prepare in
     * playVideo.
     */
    private Uri resourceUri;
    private String resourcePathStr;

    // Gui relative.
    private MediaPlayer mediaPlayer;
    private TVSeekBar seekBar;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private TextView mCurTimeTV, mTotalTimeTV;
    /**
     * True while the user drags the thumb, so the refresh thread stops writing positions that
     * would fight the drag.
     */
    private boolean mIsScroll = false;
    /**
     * Loop flag of the refresh thread: the thread sets it true itself, and onPause, onDestroy and
     * onCompletion clear it.
     */
    private boolean mIsFrash = false;
    private boolean mIsFullScreen = false;

    /**
     * Playback position in milliseconds, saved in onPause and sought to in onPrepared.
     */
    private int mSeektoProgress = 0;
    /**
     * Set by onPause and cleared by onPrepared, so only the first prepare after a pause restores
     * the saved position.
     */
    private boolean mIsPaused = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_video_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Get param from intent.
        Intent intent = getIntent();
        resourcePathStr = intent.getStringExtra("input_url");
        resourceUri = Uri.parse(resourcePathStr);
        mIsFullScreen = intent.getBooleanExtra("is_fullscreen", false);
        init();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume start..." + mediaPlayer + ", mIsPause: " + mIsPaused);
        // Runs on every resume, including the first one after onCreate, so the player is prepared
        // from scratch each time the activity returns.
        playVideo();

    }

    @Override
    public void onPause(){
        super.onPause();
        if (mediaPlayer != null) {
            Log.d(TAG, "meidaplayer onPause pause...");
            try {
                mediaPlayer.pause();
                // Saved because playVideo's reset on the next resume discards the player's
                // position.
                mSeektoProgress = mediaPlayer.getCurrentPosition();
                mIsPaused = true;;
                // Stop the progress refresh thread. onPrepared starts a new one after the resume.
                mIsFrash = false;
            } catch (Exception e) {
                Log.d(TAG, "onPause fail.");
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDesroy....");
        // Stop the progress refresh thread.
        mIsFrash = false;
        // After this the refresh thread's null check stops it from touching the player.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    // Gui setup.
    private void init() {
        // Created only here; playVideo reuses it through reset.
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.video_sv);
        seekBar = (TVSeekBar) findViewById(R.id.video_seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Milliseconds, because onPrepared sets the bar's max to the duration.
                int process = seekBar.getProgress();
                mIsScroll = false;
                try {
                    if (null != mediaPlayer) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and later, SEEK_CLOSEST lands on the exact nearest frame
                            // rather than a sync frame; older versions only have seekTo(int).
                            mediaPlayer.seekTo(process, mediaPlayer.SEEK_CLOSEST);
                        } else {
                            mediaPlayer.seekTo(process);
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsScroll = true;
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for user drags and for the refresh thread's setProgress, so the
                // elapsed label follows both.
                mCurTimeTV.setText(TimeFormatUtil.formatProgress2Time(progress));
            }
        });

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    // The display is attached only here, once the surface exists.
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        mCurTimeTV = (TextView) findViewById(R.id.id_current_time);
        mTotalTimeTV = (TextView) findViewById(R.id.id_total_time);

    }

    private void playVideo() {
        // Returns the player to the Idle state, without which a second setDataSource on a later
        // resume would throw IllegalStateException.
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(this, resourceUri);
            // Returns at once; playback continues in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mediaPlayer.start();
            // The seek comes after start, using the position onPause stored.
            if (mIsPaused) {
                Log.d(TAG, "mSeektoProgress : " + mSeektoProgress);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(mSeektoProgress, mediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(mSeektoProgress);
                }
                mIsPaused = false;;
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            seekBar.setProgress(0);
            // The max is set to the duration in milliseconds, so progress values and the time
            // labels share that unit.
            seekBar.setMax(mediaPlayer.getDuration());
            mTotalTimeTV.setText(TimeFormatUtil.formatProgress2Time(mediaPlayer.getDuration()));

            // A new thread starts on each prepare. It updates the bar only while the player is
            // playing and the user is not dragging, and it swallows exceptions so the loop keeps
            // running.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    int pos;

                    mIsFrash = true;
                    while (mIsFrash) {
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying() && !mIsScroll) {
                                pos = mediaPlayer.getCurrentPosition();
                                seekBar.setProgress(pos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Called when the decoder reports the video's dimensions, so the surface is resized to
        // match them.
        changeVideoSize();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // This parameter shadows the field, so the release acts on the callback's player.
        if (mediaPlayer != null){
            mediaPlayer.release();
        }
        mIsFrash = false;
        seekBar.setVisibility(View.INVISIBLE);
        finish();
    }


    /**
     * 改变控件大小
     */
    public void changeVideoSize() {

        // Scales the video to fit the surface while keeping its aspect ratio. For example,
        // 1920x1080 into a 1080x1920 surface gives ratios 1.78 and 0.56, so max is 1.78 and the
        // result is 1080x608.
        int videoW = mediaPlayer.getVideoWidth();
        int videoH = mediaPlayer.getVideoHeight();

        //根据视频尺寸来计算两者之间的比例
        int surfaceHeight = surfaceView.getHeight();
        int surfaceWidth = surfaceView.getWidth();

        Log.d(TAG, "videoW: " + mediaPlayer.getVideoWidth() +
                ", videoH: " + mediaPlayer.getVideoHeight() +
                ", surfaceHeight: " + surfaceHeight + ", surfaceWidth: " + surfaceWidth);



        float max;
        // Both branches divide by the larger of the width and height ratios, so the limiting side
        // fills the surface.
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏模式下按视频宽度计算放大倍数值
            max = Math.max((float) videoW / (float) surfaceWidth, (float) videoH / (float) surfaceHeight);
        } else {
            max = Math.max(((float) videoW / (float) surfaceWidth), (float) videoH / (float) surfaceHeight);
        }
        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoW = (int) Math.ceil((float) videoW / max);
        videoH = (int) Math.ceil((float) videoH / max);
        //无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView
        // 上,就能使视频自动缩放

        // Use RelativeLayout parent
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoW, videoH);
        // Centres the resized surface. These params only work if the surface's parent is a
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }


}
