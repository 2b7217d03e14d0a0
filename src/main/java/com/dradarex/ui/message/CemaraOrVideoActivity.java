/*
 * Captures a photo or short video for a chat message and sends it to the conversation named in the
 * intent. The Enter key drives a small state machine held in state. A press shorter than 500 ms
 * takes a picture, while a longer hold records video through cameraHelper until release or the 20
 * s limit. The cameraHelper callbacks then show the result in state 3, where Enter sends it and
 * Back discards it. A recorded video plays in videoView through a MediaPlayer that playVideo
 * builds and that starts once its surface and preparation are ready. A call event sets
 * interrupted, stops playback and recording and releases the camera, and onResume rebuilds the
 * camera afterwards.
 */
package com.dradarex.ui.message;

import app.message.MessageSender;
import app.ui.util.AudioNegoParam;
import app.util.FileSizeUtil;
import app.util2.ToastUtils2;
import app.util2.LogUtil2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hytalkpro.my.R;
import com.dradarex.util.AutoFitTextureView;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasFileUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CemaraOrVideoActivity extends Activity {

    public static String TAG = "CemaraOrVideoActivity";
    public Chronometer timer;
    public AutoFitTextureView surfaceView;
    public AutoFitTextureView videoView;
    public ImageView previewView;
    public MediaPlayer mediaPlayer;
    public TextView titleView;
    public BottomLayout bottomLayout;
    public Handler handler;
    public TextView tipsView;
    public TextView fileSizeView;
    public AudioNegoParam cameraHelper;

    /**
     * Output path of the last capture. initViews sets a default folder path, and each record
     * callback replaces it with the file actually produced, which is what gets played or sent.
     */
    public String filePath;
    public String conversationNumber;
    /**
     * True while Enter is down or once a send has started; in state 3 it keeps key auto-repeat or
     * a second press from sending the same file twice.
     */
    public boolean keyHeld;

    /**
     * elapsedRealtime milliseconds taken at recording start and at key release; their difference
     * decides whether a clip is long enough to keep.
     */
    public float startTime = 0;
    public float endTime = 0;

    /**
     * Kind of the capture shown in state 3: 0 for a photo, 1 for a video. Only videos can be
     * played or replayed.
     */
    public int mediaType;

    /**
     * Set when a call event arrives. It makes onPause skip its cleanup, stops onVideoRecorded and
     * onPrepared from starting playback, and makes onResume rebuild the camera.
     */
    public boolean interrupted = false;
    /**
     * 0 idle preview, 1 Enter pressed but the hold threshold not yet reached, 2 recording video, 3
     * capture shown and ready to send, 4 recording failed (cleared back to 0 on the next Enter
     * release).
     */
    public int state;
    public boolean playing;
    public boolean isGroup;

    /**
     * 当前变焦值
     */
    public int zoomLevel = 1;

    public CemaraOrVideoActivity() {
        state = 0;
        playing = false;
        keyHeld = false;
        isGroup = false;
        // The no-argument Handler binds to the looper of the thread building the activity, which
        // is the main thread. Delayed start messages therefore run on the same thread as the key
        // handlers.
        handler = new RecordHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cemara_or_video);
        // Registered here and unregistered in onDestroy, so call-state events reach
        // onCallStateChangedCallbackEvent for the whole life of the screen.
        EventBus.getDefault().register(this);
        keyHeld = false;
        Intent intent = getIntent();
        if( intent != null) {
            conversationNumber = intent.getStringExtra("key_conversion_number");
            isGroup = getIntent().getBooleanExtra("key_is_group", false);
        }
        // Created before initCamera, which wires it to the preview view, the output folder and
        // recordListener.
        cameraHelper = new AudioNegoParam(this);

        initViews();
        initCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after a call interrupted the screen. The event handler released the camera, so
        // it is set up again, and a finished video result is replayed because its player was
        // released.
        if (interrupted) {
            interrupted = false;
            playing = false;
            initCamera();

            if(state == 3 && mediaType == 1) {
                playVideo(filePath);
            }
        }
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        titleView = findViewById(R.id.title);
        timer = findViewById(R.id.time);
        tipsView = findViewById(R.id.camera_tips);
        fileSizeView = findViewById(R.id.file_size);
        surfaceView = findViewById(R.id.surfaceview);
        videoView = findViewById(R.id.video_view);
        previewView = findViewById(R.id.img_preview);

        resetViews();

        // Default only; overwritten by the path reported when a capture completes.
        filePath = Environment.getExternalStorageDirectory() + "/MPTT/im_temp";
    }

    /**
     * Returns the UI to the live camera view: preview shown, result views and timer hidden, title
     * back to photo mode, any player released. Used at start, after Back in state 3, after a
     * discarded clip and after a failure.
     */
    public final void resetViews() {
        surfaceView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);

        bottomLayout.setBackgroundColor(getResources().getColor(R.color.black_half_transparent));
        bottomLayout.setBottomTextColor(getResources().getColor(R.color.colorWhite));
        bottomLayout.setMiddleImage(R.drawable.carema);
        bottomLayout.setRightImage(R.drawable.back_white);
        bottomLayout.setLeftTextVisible(View.GONE);

        previewView.setVisibility(View.GONE);

        videoView.setVisibility(View.GONE);

        timer.setVisibility(View.GONE);
        fileSizeView.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.carema_photo);

        releasePlayer();

        // Each tick measures elapsed time from the chronometer base set in startVideoRecording. At
        // 20 s the recording is finished as if the key had been released.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (SystemClock.elapsedRealtime() - chronometer.getBase() >= VIDEO_RECORD_MAX_TIME) {
                    LogUtil2.debug(TAG, "onChronometerTick, VIDEO_RECORD_MAX_TIME");
                    finishRecording();
                }
            }
        });
    }

    /**
     * Resets to the camera view with state 4, so releasing the still-held Enter key only returns
     * state to 0 instead of being read as the end of a recording.
     */
    public void onRecordFailed() {
        ToastUtils2.showShortResToast(this, R.string.record_fail);
        state = 4;
        timer.stop();
        cameraHelper.resetRecorder();
        resetViews();
    }

    public final void initCamera() {
        cameraHelper.setTextureView(surfaceView);
        cameraHelper.setOutputFolder(PnasFileUtil.getImMessageTempFolder(getApplicationContext()).getAbsolutePath());
        cameraHelper.setRecordCallback(recordListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An Enter press in state 0 starts the hold timer. If the key is still down after
        // RECORD_DELAT_TIME the handler starts video; otherwise onKeyUp takes a photo.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {//拍照
            if (state == 0) {
                keyHeld = true;
                state = 1;
                handler.sendEmptyMessageDelayed(VIDEO_START, RECORD_DELAT_TIME);
            } else if (state == 3) {
                // Ignores auto-repeat of a held key and presses made while a call has interrupted
                // the screen.
                if (keyHeld || interrupted) {
                    return super.onKeyDown(keyCode, event);
                }
                keyHeld = true;
                // Sends whichever file the last capture produced, photo or video, then closes the
                // screen.
                MessageSender.getInstance().sendFile(conversationNumber, filePath, isGroup);
                releasePlayer();
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT && state == 3 && mediaType == 1) {
            if (!playing) {
                playVideo(filePath);
                bottomLayout.setLeftText(R.string.voice_pause);
                playing = true;
            } else {
                bottomLayout.setLeftText(R.string.voice_play);
                releasePlayer();
                playing = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from a result discards it, returns to the live view and reapplies the current
            // zoom; returning true keeps the key from closing the activity. In other states Back
            // falls through to the default handling.
            if (state == 3) {
                state = 0;
                resetViews();
                cameraHelper.setZoom(zoomLevel);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Zoom moves in steps of 8 from 1: 1, 9, 17, 25, 33, 41, 49. Up stops once the level
            // reaches 48 or more and down stops at 1, so the level stays within 1 to 49.
            if (zoomLevel < 48) {
                zoomLevel += 8;
                cameraHelper.setZoom(zoomLevel);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (zoomLevel > 1) {
                zoomLevel -= 8;
                cameraHelper.setZoom(zoomLevel);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Release clears keyHeld and ends whatever the press started, depending on state.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            keyHeld = false;
            if (state == 1) { // 点击结束, 取消或拍照
                state = 0;
                // Both pending start messages are dropped so a video cannot begin after the key is
                // up; the short press is then turned into a photo.
                handler.removeMessages(VIDEO_START);
                handler.removeMessages(HANGUP_LISTENING_CALL_AND_VIDEO_START);
                cancelRecording();
            } else if (state == 2) { // 视频录制怎么结束
                endTime = SystemClock.elapsedRealtime();
                // Clips under one second are discarded with a toast. For example, a release 800 ms
                // after start gives 0.8 and a discard, while 1500 ms gives 1.5 and the clip is
                // kept.
                if ((endTime - startTime) / 1000.0f < 1.0F) {
                    ToastUtils2.showShortResToast(this, R.string.cancel);
                    discardRecording();
                } else {
                    LogUtil2.debug(TAG, "onKeyUp keyCode == KeyEvent.KEYCODE_ENTER takeVideoCompleted");
                    finishRecording();
                }
            } else if (state == 4) {
                state = 0;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * A short Enter press ends here: takePicture is requested, and the result arrives in
     * recordListener.onPictureTaken.
     */
    public final void cancelRecording() {
        cameraHelper.takePicture();
    }

    /**
     * Called by RecordHandler once the hold threshold passes. It starts cameraHelper recording,
     * moves to state 2 and starts the visible timer, whose base the 20 s limit is measured from.
     */
    public void startVideoRecording() {
        prepareRecording();
        state = 2;
        timer.setVisibility(View.VISIBLE);
        titleView.setText(R.string.video_recording);

        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        startTime = SystemClock.elapsedRealtime();
    }

    public final void prepareRecording() { // 初始化录制
        cameraHelper.startRecording();
    }

    public final void discardRecording() { // 舍弃录制的视频
        timer.stop();
        cameraHelper.discardRecording();
        resetViews();
        state = 0;
    }

    /**
     * Stopping sets state 3 at once; filePath and mediaType arrive later in onVideoRecorded, which
     * also starts playback.
     */
    public final void finishRecording() { // 完成录制
        timer.stop();
        cameraHelper.stopRecording();
        titleView.setText(R.string.video_recorded);
        state = 3;
    }

    /**
     * Swaps the camera view for the still image and offers Send. If the file is missing, only a
     * toast is shown and state stays 3.
     */
    public void showPicturePreview(String path) {
        surfaceView.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        bottomLayout.setMiddleText(R.string.send);

        LogUtil2.debug(TAG, "path=" + path);
        File file = new File(path);
        if(!file.exists()){
            LogUtil2.debug(TAG, "图片不存在");
            ToastUtils2.showShortToast(this, "图片不存在");
            return;
        }
        Glide.with(this)
            .load(file.getAbsolutePath())
            .centerCrop()
            .dontAnimate()
            .placeholder(R.drawable.empty_folder)
            .error(R.drawable.empty_folder).into(previewView);
    }

    /**
     * Sets up the result view for a video, then builds a fresh player with all listeners. Playback
     * begins only once the TextureView surface exists: right away through startPlayback if it is
     * available, otherwise from surfaceListener when it appears.
     */
    public void playVideo(String path) {
        surfaceView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        bottomLayout.setMiddleText(R.string.send);
        bottomLayout.setLeftText(R.string.voice_play);
        fileSizeView.setVisibility(View.VISIBLE);
        fileSizeView.setText(FileSizeUtil.getFormattedFileSize(path));
        LogUtil2.debug(TAG, "path=" + path);
        File file = new File(path);
        if(!file.exists()){
            LogUtil2.debug(TAG, "视频不存在");
            ToastUtils2.showShortToast(this, "视频不存在");
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Silent mode mutes the player; startPlayback checks it again.
        if(PnasConfigUtil.getInstance().getSilentMode()){
            mediaPlayer.setVolume(0, 0);
        }
        if (videoView.isAvailable()) {
            startPlayback();
        } else {
            videoView.setSurfaceTextureListener(surfaceListener);
        }
    }

    /**
     * Synchronized and null-guarded, so every cleanup path can call it, even repeatedly.
     * Exceptions from stop() or release() are caught, and the player is still dropped.
     */
    public final synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    public final void startPlayback() {
        try {
            // Sizes the view to the camera preview ratio, swapping width and height in portrait;
            // for example, a 1280×720 preview gets a 720:1280 view.
            if(cameraHelper.getPreviewSize() != null) {
                Configuration mConfiguration = getResources().getConfiguration();
                int ori = mConfiguration.orientation;
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    videoView.setAspectRatio(cameraHelper.getPreviewSize().getWidth(), cameraHelper.getPreviewSize().getHeight());
                } else {
                    videoView.setAspectRatio(cameraHelper.getPreviewSize().getHeight(), cameraHelper.getPreviewSize().getWidth());
                }
            }
            SurfaceTexture mSurfaceTexture = videoView.getSurfaceTexture();
            Surface videoSurface = new Surface(mSurfaceTexture);

            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if(PnasConfigUtil.getInstance().getSilentMode()){
                mediaPlayer.setVolume(0, 0);
            }
            mediaPlayer.setLooping(false);
            // The source is filePath, not playVideo's path argument; the two match when called
            // from the record callback or onResume.
            mediaPlayer.setDataSource(filePath);
            // Synchronous prepare; start itself happens in preparedListener. Any failure in this
            // block shows a toast and closes the screen.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShortResToast(this, R.string.please_enter_the_activity_again);
            finish();
        }
    }

    /**
     * 播放画面监听, 画面就绪后开始播放
     */
    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPlayback();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * 录制监听
     */
    public AudioNegoParam.RecordCallback recordListener = new AudioNegoParam.RecordCallback() {

        @Override
        public void onPictureTaken(final String path) { // 拍照完成
            // Posted to the UI thread because state and views are changed inside.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        filePath = path;
                        LogUtil2.info(TAG, path);
                        state = 3;
                        mediaType = 0;
                        showPicturePreview(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoRecorded(final String path) { // 录制视频完成
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        state = 3;
                        mediaType = 1;
                        filePath = path;
                        // After a call interruption, the result is kept (state 3, filePath) but
                        // not played; onResume plays it later.
                        if (interrupted)
                            return;
                        playVideo(path);
                        LogUtil2.info(TAG, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    };

    /*播放监听 */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil2.debug(TAG, "onCompletion");
            bottomLayout.setLeftText(R.string.voice_play);
            playing = false;
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil2.debug(TAG, "onError");
            // Returning false lets MediaPlayer go on to call completionListener, which resets the
            // play label.
            return false;
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtil2.debug(TAG, "onInfo" + mp.getDuration());
            return false;
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtil2.debug(TAG, "onPrepared");
            // Skips starting if a call arrived while the player was preparing.
            if (interrupted)
                return;
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bottomLayout.setLeftText(R.string.voice_pause);
            playing = true;
        }
    };

    public MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil2.debug(TAG, "onSeekComplete");
        }
    };
    public MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogUtil2.debug(TAG, "onVideoSizeChanged");
        }
    };

    @Override
    public void onDestroy() {
        LogUtil2.debug(TAG, "onDestroy enter");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayer();
        // Stops any recording still running before the helper is released.
        cameraHelper.stopRecording();
        cameraHelper.release();
        interrupted = false;
        LogUtil2.debug(TAG, "onDestroy end");
    }

    @Override
    public void onPause() {
        LogUtil2.debug(TAG, "onPause enter");
        super.onPause();
        // After a call interruption the player and camera were already released by the event
        // handler, so nothing more is done here.
        if (interrupted)
            return;

        releasePlayer();
        if (playing) {
            bottomLayout.setLeftText(R.string.voice_play);
            playing = false;
        }
        LogUtil2.debug(TAG, "onPause end");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event) {
        ZenlavioCallSession callSession = event.getCallSession();
        LogUtil2.debug(TAG, "onCallStateChangedCallbackEvent ");
        // Any call session that has not ended counts as an interruption; a recording in progress
        // is finished and kept rather than discarded.
        if ((callSession != null) && !callSession.isAfterEnded()) {
            LogUtil2.debug(TAG, "call incoming ,stop record and exit!");
            interrupted = true;
            if (playing) {
                playing = false;
                releasePlayer();
            }
            if (state == 2) {
                finishRecording();
            }
            cameraHelper.release();
        }
    }

    /**
     * Hold time in ms that separates a photo press from a video hold.
     */
    private static final long RECORD_DELAT_TIME = 500;
    /**
     * Maximum video length in ms, checked on each chronometer tick.
     */
    private static final long VIDEO_RECORD_MAX_TIME = 20 * 1000;

    private static final int VIDEO_START = 0x1;

    /**
     * Delays the start of recording by 100 ms after a listening audio call is hung up.
     */
    private static final int HANGUP_LISTENING_CALL_AND_VIDEO_START = 0x2;

    public class RecordHandler extends Handler {
        public RecordHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case VIDEO_START:
                    // Starts only if the key is still held, because a release in between moves
                    // state back to 0. An active audio listen call is hung up first and recording
                    // is retried 100 ms later; the hasMessages check keeps that retry from being
                    // queued twice.
                    if (state == 1) { // 开始录制视频
                        LogUtil2.debug(TAG, "recording go");
                        if (PnasCallUtil.getInstance().hasAudioListenCall()) {
                            LogUtil2.debug(TAG, "there has listenCall contain audio,hangup!");
                            PnasCallUtil.getInstance().hangupListeningCallForDevice(1);
                            if (!handler.hasMessages(HANGUP_LISTENING_CALL_AND_VIDEO_START)) {
                                handler.sendEmptyMessageDelayed(HANGUP_LISTENING_CALL_AND_VIDEO_START, 100);
                            }
                        } else {
                            LogUtil2.debug(TAG, "VIDEO_START");
                            startVideoRecording();
                        }
                    }
                    break;
                case HANGUP_LISTENING_CALL_AND_VIDEO_START:
                    if (state == 1) {
                        LogUtil2.debug(TAG, "HANGUP_LISTENING_CALL_AND_VIDEO_START");
                        startVideoRecording();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
