/*
 * Probes the camera, the microphone and runtime permissions. The camera and microphone checks
 * actually open the hardware and release it at once, so they report false while something else
 * holds the device. The permission checks use Context.checkSelfPermission on API 23 and above.
 */
package app.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import app.util2.DeviceCompat;

import java.util.Arrays;
import java.util.List;

@TargetApi(23)
public class HardwareCheck {
    /**
     * Holds the minimum buffer size computed by the last canRecordAudio call, 0 before any call; a
     * negative value is an error code from getMinBufferSize.
     */
    public static int bufferSize = 0;
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    static {
        Arrays.asList(PERMISSIONS);
    }

    /**
     * check hardware state
     */
    public static boolean canOpenCamera() {
        try {
            // Opens the default camera and releases it at once; any exception, including a busy or
            // missing camera, gives false.
            Camera.open().release();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasCameraPermission(Context context) {
        // On API 23 and above only the permission grant is checked, not whether the camera opens;
        // below that, or with a null context, the camera is actually opened.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return canOpenCamera();
    }

    public static boolean canRecordAudio() {
        AudioRecord mRecorder = null;
        boolean canUseMic = true;
        bufferSize = 0;
        // 44.1 kHz stereo 16-bit PCM, with the recorder built using exactly the minimum buffer
        // size.
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        try {
            mRecorder.startRecording();
            // Only a recorder that starts without reaching the recording state yields false; an
            // IllegalStateException from startRecording is logged and leaves canUseMic true.
            if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                canUseMic = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            try {
                // stop and release run in finally, so the microphone is freed on every path; an
                // exception from stop is caught so that release still runs.
                mRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mRecorder.release();
        }
        return canUseMic;
    }

    /**
     * check whether some permissions have granted
     *
     * @param context    a target context
     * @param permission a list with some permissions
     * @return if have been granted, return true
     */
    public static boolean hasPermissions(Context context, List<String> permission) {
        // permission must not be null. An empty list gives false, and below API 23 any non-empty
        // list counts as granted.
        if (context == null || permission.isEmpty()) {
            return false;
        }
        if (!DeviceCompat.isSdkAtLeast(23)) {
            return true;
        } else {
            // Returns false at the first permission not granted.
            for (int i = 0; i < permission.size(); i++) {
                if (context.checkSelfPermission(permission.get(i))
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
