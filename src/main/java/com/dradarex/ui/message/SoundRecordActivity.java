/*
 * Records a short voice message while the Enter key is held and sends it as a file to the
 * conversation named in the launching intent. One integer state field moves between idle (0),
 * waiting to start, recording and waiting to send, and key handlers, the handler, three timers and
 * an event-bus subscriber all write it. A key-down either starts the recorder or first hangs up a
 * listening call with audio and starts 200 ms later. Key-up keeps or discards the take by how long
 * the key was held, and the next key-down sends it and closes the screen.
 */
package com.dradarex.ui.message;

import app.message.MessageSender;
import app.settings.HardwareCheck;
import app.util2.ToastUtils2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundRecordActivity extends Activity  {
    private static String logTag = SoundRecordActivity.class.getSimpleName();

    /**
     * Time of the last Enter release; startRecording ignores a press that comes within 500 ms of
     * it.
     */
    private long lastReleaseTime = 0L;
    /**
     * Set only once the recorder has started; onKeyUp measures the hold from here to decide
     * whether to keep or cancel the take.
     */
    private long pressStartTime = 0L;

    /**
     * Temporary file of the current take, created by prepareRecorder and cleared by the send or
     * cancel task, which passes its path on or deletes it.
     */
    private File audioFile = null;
    /**
     * Set while a recorder is running; startRecording will not begin another while it is non-null,
     * and stopRecording releases and clears it.
     */
    private MediaRecorder recorder = null;

    /**
     * Target of the send; when empty, the scanned recording is not sent.
     */
    private String conversionNumber;
    private boolean isGroup = false;


    private ImageView freqIcon;
    private ImageView beforeIcon;

    private ImageView noticeIcon;
    private ImageView completeIcon;

    private TextView titleText;
    private Chronometer timeCounter;
    private BottomLayout bottomLayout;

    private RelativeLayout afterLayout;

    private AnimationDrawable recordAnim;


    /**
     * Ticks once per second while recording; recordSeconds counts the ticks and is written on the
     * timer's own thread.
     */
    private Timer progressTimer;
    private float recordSeconds;

    /**
     * stopTimer runs the delayed send and cancelTimer the delayed file deletion; both are nulled
     * in cancelTimers, after which the key handlers skip scheduling.
     */
    private Timer stopTimer;
    private Timer cancelTimer;

    private Handler handler = null;


    static final int RECORDING      = 1;             // 正在录制语音状态
    static final int WILL_SEND      = 2;             // 等待发送语音消息状态
    static final int WILL_PLAY_TONE = 3;             // 等待挂断监听呼叫后开始录音状态
    /**
     * Zero is the idle state and has no named constant; the field is written from the main thread
     * and from timer threads.
     */
    private int state      = 0;                      // 当前语音状态


    public SoundRecordActivity() {
        super();
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so its messages run on that thread.
        handler = new RecordHandler();
        state = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_record);
        // While registered, call-state events can stop recording and close this screen.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            conversionNumber = intent.getStringExtra("key_conversion_number");
            isGroup = getIntent().getBooleanExtra("key_is_group", false);
        }
        initViews();
    }

    private void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);

        titleText = findViewById(R.id.tv_title);

        freqIcon = findViewById(R.id.sound_record_freq_icon);
        noticeIcon = findViewById(R.id.sound_record_notice);
        beforeIcon = findViewById(R.id.sound_record_before_icon);
        completeIcon = findViewById(R.id.sound_record_complete_icon);
        timeCounter = findViewById(R.id.pull_to_record_time_count);
        afterLayout = findViewById(R.id.sound_record_after);

        showIdleUi();

        // The timers live for the whole activity and are only cancelled in cancelTimers.
        if (stopTimer == null) {
            stopTimer = new Timer("audio-stop-timer");
        }
        if (cancelTimer == null) {
            cancelTimer = new Timer("audio-Cancel-timer");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            // Key-down acts only when idle or waiting to send; repeated key-downs while recording
            // or waiting to start fall through.
            if (state == 0) {
                Log.d(logTag,"event.getAction() == KeyEvent.ACTION_DOWN");
                // A listening call carrying audio is hung up first and message 1 starts recording
                // 200 ms later; the hasMessages check keeps repeated key-downs from queueing more
                // starts.
                if(PnasCallUtil.getInstance().hasAudioListenCall()){
                    Log.d(logTag,"there has listenCall contain audio,hangup!");
                    PnasCallUtil.getInstance().hangupListeningCallForDevice(1);
                    // 延迟后开始录音
                    if(!handler.hasMessages(1)){
                        handler.sendEmptyMessageDelayed(1,200L);
                    }
                    // This state lets onKeyUp drop the pending start if the key is released within
                    // those 200 ms.
                    state = WILL_PLAY_TONE;
                }else {
                    Log.d(logTag,"there no listenCall contain audio,realRecording!");
                    startRecording();
                }
            } else if (state == WILL_SEND) {
                // pendingSend is set when the 30-second limit stopped the take while the key was
                // still down, so key-downs before the next release do not send.
                if(!pendingSend){
                    if(stopTimer != null){
                        // The send runs 500 ms later on the stop timer's thread.
                        stopTimer.schedule(new SendRecordTask(), 500L);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startRecording(){
        // On a failed hardware check the state returns to idle and no recorder is created.
        if(!HardwareCheck.canRecordAudio()){
            state = 0;
            ToastUtils2.showShortResToast(this,R.string.voice_record_device_occupied);
            return;
        }
        // Every Enter release clears this busy flag again in onKeyUp.
        PnasCallUtil.getInstance().setDevicebusy(true);

        long pressTime = SystemClock.elapsedRealtime();

        // 开始显示录音计时
        timeCounter.setBase(SystemClock.elapsedRealtime());
        timeCounter.start();

        // With a release at 10000 ms, a press at 10300 ms gives 10500 < 10300, false, so no
        // recorder starts; the null check also prevents a second recorder.
        if((lastReleaseTime + 500L < pressTime) && (recorder == null)) {
            if (beginRecording()) {
                pressStartTime = SystemClock.elapsedRealtime();
                showRecordingUi();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            Log.d(logTag,"event.getAction() == KeyEvent.ACTION_UP");
            // Each Enter release records its time, frees the device and clears pendingSend,
            // whatever the state.
            lastReleaseTime = SystemClock.elapsedRealtime();
            PnasCallUtil.getInstance().setDevicebusy(false);
            pendingSend = false;
            if (state == RECORDING) {
                long pressTime = SystemClock.elapsedRealtime();
                // With pressStartTime 5000, a release at 5800 gives 6000 < 5800, false, so the
                // take is cancelled; a release at 6200 keeps it.
                if(pressStartTime + 1000L < pressTime) {
                    if (stopTimer != null) {
                        showCompleteUi();
                        stopRecording();
                        // From WILL_SEND the next Enter press schedules the send.
                        state = WILL_SEND;
                    }
                } else {
                    ToastUtils2.showShortResToast(this, R.string.cancel);
                    showIdleUi();
                    if (cancelTimer != null) {
                        try {
                            // The recorder is stopped before the delayed task deletes its file;
                            // that task also returns the state to idle.
                            stopRecording();
                            cancelTimer.schedule(new CancelRecordTask(), 100L);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if(state == WILL_PLAY_TONE){
                ToastUtils2.showShortResToast(this, R.string.cancel);
                handler.removeMessages(1);
                state = 0;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean beginRecording(){
        if (!prepareRecorder()) {
            return false;
        }

        recordSeconds = 0.0f;

        progressTimer = new Timer();
        // The first tick runs immediately and each adds one, so recordSeconds reaches 30 about 29
        // seconds in; that tick stops the recorder, sets WILL_SEND and asks the handler to show
        // the complete screen.
        progressTimer.schedule(new TimerTask() {
               @Override
               public void run() {
                   recordSeconds += 1.0f;
                   if (recordSeconds >= 30.0f) {
                       if(stopTimer != null){
                           handler.sendEmptyMessage(WILL_SEND);
                           // stopRecording cancels this timer from inside its own task, so this
                           // run is its last.
                           stopRecording();
                           state = WILL_SEND;
                       }
                   }
               }
        }, 0, 1000L);
        return true;
    }

    private boolean prepareRecorder(){
        // 创建一个文件用来录制语音
        File dirFile = new File(Environment.getExternalStorageDirectory() + "/MPTT/im_temp");
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                Log.d(logTag,"initRecorder, dirFile.mkdirs() fail");
            }
        }

        try {
            // Each take gets a new uniquely named file; an IOException returns to idle and reports
            // failure.
            audioFile = File.createTempFile("recording", ".aac", dirFile);
        } catch (IOException e) {
            e.printStackTrace();
            state = 0;
            return false;
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // A prepare failure is only logged; a failure in start is what returns false here.
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(logTag,"recorder prepare() failed!");
        }

        try {
            recorder.start();
        } catch (IllegalStateException e) {
            Log.e(logTag,"IllegalStateException current state can not record!");
            // 录音时占用设备 recorder start时抛出异常
            ToastUtils2.showShortResToast(this, R.string.voice_record_device_occupied);
            recorder = null;
            state = 0;
            return false;
        }catch (RuntimeException e){
            Log.e(logTag,"RuntimeException current state can not record!");
            recorder = null;
            state = 0;
            return false;
        }

        // RECORDING is set only after start has succeeded.
        state = RECORDING;
        return true;
    }

    /**
     * Every step is guarded, so repeated calls do nothing extra; it is called from key-up, the
     * 30-second tick, onStop, cancelTimers and the call-state handler.
     */
    public void stopRecording(){
        if(recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured; the recorder is
                // still reset and released below.
                recorder.stop();
            }catch (RuntimeException e){
                Log.e(logTag,"mRecord destroy fail");
                e.printStackTrace();
            }

            timeCounter.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops any queued start, stops recording and returns to idle.
        handler.removeMessages(1);
        stopRecording();
        state = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelTimers also stops any running recording.
        cancelTimers();
        EventBus.getDefault().unregister(this);
    }

    public void cancelTimers(){
        stopRecording();
        if(stopTimer != null) {
            stopTimer.cancel();
            // Nulling the timers makes later key handlers skip scheduling, since scheduling on a
            // cancelled Timer throws.
            stopTimer = null;
        }
        if(cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer = null;
        }
    }

    private void showIdleUi() {
        titleText.setText(R.string.record_voice);
        bottomLayout.setMiddleText(R.string.long_press_speak);
        bottomLayout.setRightImageVisible(View.VISIBLE);
        bottomLayout.setRightTextVisible(View.GONE);

        noticeIcon.setVisibility(View.INVISIBLE);
        timeCounter.setVisibility(View.INVISIBLE);
        completeIcon.setVisibility(View.GONE);
        afterLayout.setVisibility(View.GONE);
        beforeIcon.setVisibility(View.VISIBLE);
    }

    private void showRecordingUi() {
        titleText.setText(R.string.recording_vioce);
        bottomLayout.setMiddleText(R.string.release_speak);
        bottomLayout.setRightImageVisible(View.VISIBLE);
        bottomLayout.setRightTextVisible(View.GONE);

        noticeIcon.setVisibility(View.VISIBLE);
        timeCounter.setVisibility(View.VISIBLE);
        completeIcon.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);
        beforeIcon.setVisibility(View.GONE);

        freqIcon.setImageResource(R.drawable.sound_record_anim);
        // Kept so showCompleteUi can stop the animation.
        recordAnim = (AnimationDrawable) freqIcon.getDrawable();
        recordAnim.start();
    }

    private void showCompleteUi() {
        titleText.setText(R.string.record_voice_complete);
        bottomLayout.setMiddleText(R.string.send_message);
        bottomLayout.setRightText(R.string.cancel);

        noticeIcon.setVisibility(View.GONE);
        timeCounter.setVisibility(View.VISIBLE);
        completeIcon.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);
        beforeIcon.setVisibility(View.GONE);

        // recordAnim must already have been set by showRecordingUi.
        recordAnim.stop();
    }


    /**
     * Runs on the stop timer's thread; the path is captured before audioFile is cleared because
     * the scan callback fires later, and only when the media scan completes is the file sent to
     * conversionNumber.
     */
    private class SendRecordTask extends TimerTask {
        @Override
        public void run() {
            if (audioFile != null) {
                final String audioFilePath = audioFile.getAbsolutePath();
                Log.d(logTag, "Send audio: " + audioFilePath);

                String[] path = new String[1];
                path[0] = audioFilePath;
                MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(logTag,"remoteFrom: " + conversionNumber);
                        if(!TextUtils.isEmpty(conversionNumber)) {
                            MessageSender.getInstance().sendFile(conversionNumber,audioFilePath, isGroup);
                        }
                    }
                };

                MediaScannerConnection.scanFile(SoundRecordActivity.this, path, null, listener);
                audioFile = null;
            }

            // Returns to idle and closes the screen whether or not a file existed.
            state = 0;
            finish();
        }
    }

    // 停止Recording后延迟100ms后删除原先的audio文件
    private class CancelRecordTask extends TimerTask {
        @Override
        public void run() {
            // The state returns to idle whether or not the delete succeeded; only success is
            // logged.
            if (audioFile != null) {
                if (audioFile.delete()) {
                    Log.d(logTag, "CancelRecordTimerTask, delete success");
                }
                audioFile = null;
            }
            state = 0;
        }
    }

    private class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the delayed start queued by onKeyDown after hanging up a listening
                // call.
                case 1:
                    Log.d(logTag,"handleMessage,realRecording!");
                    startRecording();
                    break;
                // Sent by the 30-second tick so the complete screen is shown on this handler's
                // thread, with pendingSend blocking sends until the key is released.
                case WILL_SEND:
                    pendingSend = true;
                    showCompleteUi();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * True from the 30-second auto-stop until the next Enter release.
     */
    private boolean pendingSend = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event){
        ZenlavioCallSession callSession = event.getCallSession();
        Log.d(logTag,"onCallStateChangedCallbackEvent ");
        if(callSession != null) {
            // Any call session that has not ended stops the recording, resets the state and closes
            // the screen.
            if (!callSession.isAfterEnded()) {
                Log.d(logTag,"call incoming ,stop record and exit!");
                stopRecording();
                state = 0;
                this.finish();
            }
        }
    }

}
