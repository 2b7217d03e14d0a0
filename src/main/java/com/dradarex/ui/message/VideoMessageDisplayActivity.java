/*
 * Plays a locally stored video message in a SurfaceView, with a pause/resume toggle, a chronometer
 * for elapsed time, a seek bar for progress and a menu to forward or delete the message. onCreate
 * reads the path and message id from the Intent, then wires the views, the MediaPlayer listeners
 * and the surface callback. The player is reset and prepared only once the surface exists, and
 * onPrepared sizes the surface, seeks to the saved position and starts if the playing flag is set.
 * A Timer thread posts a message every second to PlaybackHandler, which moves the seek bar on the
 * main thread. The fields playing, seekPosition and pausedAtElapsed carry state between key
 * presses, surface callbacks and player callbacks.
 */
package com.dradarex.ui.message;

import app.ui.dialog.StringOptionDialog;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoMessageDisplayActivity extends BaseActivity {

    private MediaPlayer mediaPlayer = null;
    private Dialog menuDialog;
    /**
     * currentPosition holds the last position in milliseconds read by the handler; tickCount
     * counts handler updates since the last completion and is capped by durationSeconds.
     */
    private int currentPosition, messageId, tickCount = 0;

    private String videoPath = "";
    /**
     * Whole seconds rounded up by onPrepared, e.g. 125400 ms gives 126.
     */
    private long durationSeconds;
    /**
     * Built during field initialisation on the main thread, so its messages are handled there and
     * may touch views.
     */
    private PlaybackHandler handler = new PlaybackHandler(this);
    private Timer progressTimer;
    private TimerTask progressTask;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private WindowManager windowManager;
    private BottomLayout bottomLayout;
    private DisplayMetrics displayMetrics;
    private ImageView playButton;
    /**
     * Starts true so the first onPrepared begins playback without a key press; surfaceDestroyed
     * and onSelectKey also read it.
     */
    private boolean playing = true;
    private Chronometer chronometer;
    private SeekBar seekBar;
    /**
     * elapsedRealtime at the last pause; 0 means no pause since launch or since the last
     * completion, which tells resumePlayback to restart the timer.
     */
    private long pausedAtElapsed = 0;
    private TextView totalTimeText;
    /**
     * Millisecond position that onPrepared seeks to; saved on pause and reset to 0 on completion
     * and release.
     */
    private int seekPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_message_display);
        videoPath = getIntent().getStringExtra("video_path");
        messageId = getIntent().getIntExtra("msg_id", 0);

        // initViews must run first because the listeners use its views, and initSurface fills
        // displayMetrics, which onPrepared needs; onPrepared cannot fire earlier because
        // prepareAsync runs only in surfaceCreated.
        initViews();
        initMediaPlayer();
        initSurface();
    }

    private void initViews()
    {
        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        playButton = (ImageView) findViewById(R.id.message_video_play);
        chronometer = (Chronometer) findViewById(R.id.message_played_time);
        seekBar = (SeekBar) findViewById(R.id.video_process);
        totalTimeText = (TextView) findViewById(R.id.message_video_to_play_time);
        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.voice_pause);
        bottomLayout.setLeftText(R.string.menu_optional);
        // The play overlay stays hidden because playback starts on its own.
        playButton.setVisibility(View.GONE);
    }

    private void initMediaPlayer()
    {
        if ( mediaPlayer == null )
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion resets the timer, chronometer, seek bar and pause state so the next
                // resume is treated as a fresh start.
                cancelTimers();
                chronometer.stop();
                tickCount = 0;
                pausedAtElapsed = 0;
                seekPosition = 0;
                chronometer.setBase(SystemClock.elapsedRealtime());
                seekBar.setProgress(0);
                // Rewinding here lets the start() in resumePlayback replay from the beginning.
                mediaPlayer.seekTo(0);
                playing = false;
                playButton.setVisibility(View.VISIBLE);
                bottomLayout.setMiddleText(R.string.voice_play);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer1) {
                try {
                    int vWidth = mediaPlayer.getVideoWidth();
                    int vHeight = mediaPlayer.getVideoHeight();
                    RelativeLayout.LayoutParams lp = null;
                    // Wide or square video fills the screen width and scales the height, e.g.
                    // 1280x720 on a 1080-wide screen gives 1080x607.
                    if (vWidth >= vHeight) {
                        int screenWidth = displayMetrics.widthPixels;//得到屏幕的宽度
                        lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * vHeight / vWidth);

                    } else if (vWidth < vHeight) {
                        // 接下来，获得屏幕的高：
                        int screenHeight = displayMetrics.heightPixels;//得到屏幕的高度
                        // Tall video fits the screen height and scales the width, e.g. 720x1280 on
                        // a 1080x1920 screen gives 1080 wide, which passes the check below and
                        // becomes 1080x1920.
                        int screenWidth = screenHeight * vWidth / vHeight;//宽度按照此比例进行缩放;

                        // If the scaled width would overflow the screen, it falls back to fitting
                        // the width instead.
                        if ( screenWidth > displayMetrics.widthPixels ) {
                            screenWidth = displayMetrics.widthPixels;//得到屏幕的宽度
                            lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * vHeight / vWidth);
                        } else {
                            lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        }
                    }

                    // -1 is RelativeLayout.TRUE, so the surface is centred both ways.
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                    surfaceView.setLayoutParams( lp );
                    // From API 26 SEEK_CLOSEST seeks to the exact frame; the older seekTo(int) may
                    // land on a nearby sync frame.
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    	mediaPlayer.seekTo( seekPosition, MediaPlayer.SEEK_CLOSEST );
                    } else {
                    	mediaPlayer.seekTo(seekPosition);
                    }
                    // If the surface was rebuilt while paused, the player is prepared and
                    // positioned but left stopped.
                    if ( playing ) {
                        mediaPlayer.start();
                        startProgressTimer();
                        chronometer.start();
                    }
                    // The + 1 rounds up; 126 seconds give 2 minutes and 6 seconds, shown as
                    // "02:06".
                    durationSeconds = mediaPlayer.getDuration() / 1000 + 1;
                    int minuteLength = (int) (durationSeconds / 60);
                    int secondLength = (int) (durationSeconds % 60);
                    String totalPlayTime = "";
                    // Ten or more minutes are printed unpadded, so the minute field can grow past
                    // two digits.
                    if ( minuteLength >= 10 ) {
                        totalPlayTime = minuteLength + ":";
                    } else if ( minuteLength > 0 ) {
                        totalPlayTime = "0" + minuteLength + ":";
                    } else {
                        totalPlayTime = "00:";
                    }
                    if ( secondLength < 10 ) {
                        totalPlayTime += "0" + secondLength;
                    } else {
                        totalPlayTime += secondLength;
                    }
                    totalTimeText.setText(totalPlayTime);
                } catch ( Exception e ) {
                    e.printStackTrace();
                    ToastUtils2.showShortResToast(VideoMessageDisplayActivity.this, R.string.cannot_open_video);
                    finish();
                }
            }
        });
    }
    
    private void initSurface() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // Metrics are read here, before any onPrepared call can use them.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder1) {
                LogUtil2.debug("VideoMessageDisplayActivity", "surfaceCreated");
                
                // The display is attached before the file check, so a missing file leaves an
                // attached but never-prepared player and an empty screen.
                mediaPlayer.setDisplay( surfaceHolder1 );
                File file = new File(videoPath);
                if ( !file.exists() )
                {
                    return;
                }
                try {
                    // reset runs on every surface creation, such as returning from the background,
                    // so the player is prepared again and onPrepared restores seekPosition.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.prepareAsync();
                } catch ( IllegalArgumentException iea ) {
                    iea.printStackTrace();
                } catch ( IllegalStateException ise ) {
                    ise.printStackTrace();
                    ToastUtils2.showShortResToast(VideoMessageDisplayActivity.this, R.string.cannot_open_video);
                    finish();
                } catch ( IOException ioe ) {
                    ioe.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder1, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder1) {
                if ( mediaPlayer != null )
                {
                    // Pausing saves the position for the next onPrepared and clears playing so
                    // playback does not restart by itself.
                    if ( playing ) {
                        pausePlayback();
                    }
                    LogUtil2.debug("VideoMessageDisplayActivity","currentPosition = " + seekPosition);
                }
            }
        });
    }

    /**
     * The Timer is made lazily, and each call schedules a new task with a 1 s delay and period;
     * tasks run on the Timer thread, so they post to the handler instead of touching views.
     */
    private void startProgressTimer()
    {
        if ( progressTimer == null ) {
            progressTimer = new Timer("VideoMessageDisplayActivity");
        }

        progressTask = new TimerTask() {
            @Override
            public void run() {
                // A new Message each run, since one Message cannot be queued twice.
                Message message = new Message();
                message.what = 1;
                if ( mediaPlayer != null ) {
                    try
                    {
                        // Ticks are dropped while paused, because the task keeps running through a
                        // pause; a player call that throws is caught and logged.
                        if ( handler != null && mediaPlayer.isPlaying() ) {
                            handler.sendMessage(message);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        progressTimer.schedule(progressTask, 1000, 1000);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is nulled and startProgressTimer builds a new
     * one after completion.
     */
    private void cancelTimers()
    {
        if ( progressTimer != null ) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if ( progressTask != null )
        {
            try {
                progressTask.cancel();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            progressTask = null;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen reachable.
     */
    static class PlaybackHandler extends Handler
    {

        WeakReference<VideoMessageDisplayActivity> activityRef;

        PlaybackHandler( VideoMessageDisplayActivity activity )
        {
            activityRef = new WeakReference<VideoMessageDisplayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMessageDisplayActivity activity = activityRef.get();
            super.handleMessage(msg);

            // Messages arriving after the activity is collected are ignored.
            if ( msg.what == 1 && activity != null )
            {
                try {
                    // The tickCount cap limits updates to about one per second of duration.
                    if (activity.mediaPlayer != null && activity.tickCount <= activity.durationSeconds) {
                        activity.currentPosition = activity.mediaPlayer.getCurrentPosition();
                        int mMax = activity.mediaPlayer.getDuration();
                        int sMax = activity.seekBar.getMax();
                        // Position is scaled to the bar's range, e.g. 30000 of 60000 ms with a max
                        // of 100 gives 50; multiplying first avoids integer truncation to 0.
                        activity.seekBar.setProgress(activity.currentPosition * sMax / mMax);
                        activity.tickCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onSelectKey() {
        LogUtil2.debug("VideoMessageDisplayActivity","KeyEvenHome enter:player =" +
                (mediaPlayer == null?"null":"not null") );
        if ( mediaPlayer != null )
        {
            LogUtil2.debug("VideoMessageDisplayActivity","KeyEvenHome enter , isPlaying = " +
                    playing );
            if ( playing )
            {
                pausePlayback();
            }
            else
            {
                resumePlayback();
            }
        }
    }

    /**
     * stop and release each get their own try, so a stop failure still releases the player;
     * nulling it makes later callbacks skip player calls.
     */
    private void releasePlayer()
    {
        if ( mediaPlayer != null ) {
            try{
                mediaPlayer.stop();
            } catch ( IllegalStateException ise ) {
                ise.printStackTrace();
            }
            try
            {
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            seekPosition = 0;
        }
        cancelTimers();
    }

    private void pausePlayback()
    {
        if ( mediaPlayer != null ) {
            // The position saved after pausing is where onPrepared resumes if the surface is
            // rebuilt.
            mediaPlayer.pause();
            seekPosition = mediaPlayer.getCurrentPosition();
        }
        playButton.setVisibility(View.VISIBLE);
        playing = false;
        chronometer.stop();
        bottomLayout.setMiddleText(R.string.voice_play);
        pausedAtElapsed = SystemClock.elapsedRealtime();
    }

    private void resumePlayback()
    {
        if ( mediaPlayer != null ) {
            mediaPlayer.start();
        }
        playButton.setVisibility(View.GONE);
        bottomLayout.setMiddleText(R.string.voice_pause);
        playing = true;
        
        // With no recorded pause the chronometer restarts from zero and a new timer is scheduled;
        // otherwise the base moves forward by the pause length, e.g. base 1000, paused at 5000,
        // resumed at 8000 gives base 4000, so it still shows 4 s.
        if ( pausedAtElapsed == 0 ) {
            chronometer.setBase( SystemClock.elapsedRealtime() );
            startProgressTimer();
        } else {
            chronometer.setBase(chronometer.getBase() +
                    ( SystemClock.elapsedRealtime() - pausedAtElapsed ));
        }
        chronometer.start();
    }

    @Override
    public void onCenterKey() {
        // Blocks a second dialog while one is showing.
        if ( menuDialog != null && menuDialog.isShowing() ) {
            return;
        }
        // The video is paused before the menu opens, and choosing an item does not resume it.
        if ( playing ) {
            pausePlayback();
        }
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add(getResources().getString(R.string.forward_message));
        menuList.add(getResources().getString(R.string.delete));
        StringOptionDialog.StringOptionDialogBuilder optionBuilder =
                new StringOptionDialog.StringOptionDialogBuilder(context);
        optionBuilder.setItems( menuList );
        optionBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuDialog = null;

                switch (position) {
                    case 0: // forward message
                        Intent forwardIntent = new Intent(context, TransmitMessageActivity.class);
                        forwardIntent.putExtra("key_message_type", 5);
                        forwardIntent.putExtra("key_im_message_path",
                                videoPath);
                        startActivity(forwardIntent);
                        break;
                    case 1: // delete
                        // Deletes by the id from the Intent, which is 0 if that extra was absent,
                        // then closes the screen.
                        PnasMessageUtil.getInstance().deleteMessage( messageId );
                        finish();
                        break;
                }
            }
        });
        menuDialog = optionBuilder.show();
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        releasePlayer();
    }
}
