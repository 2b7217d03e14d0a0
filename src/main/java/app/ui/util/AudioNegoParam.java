package app.ui.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Size;
import android.view.TextureView;

import app.util2.LogUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera of the photo and video screen: preview on a TextureView, pictures and video
 * recordings written to the output folder, each reported through RecordCallback.
 */
public class AudioNegoParam {

    private static final String TAG = "CameraHelper";

    public interface RecordCallback {
        void onPictureTaken(String path);

        void onVideoRecorded(String path);
    }

    private final Context context;
    private TextureView textureView;
    private String outputFolder;
    private RecordCallback callback;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    private Size previewSize;

    public AudioNegoParam(Context context) {
        this.context = context;
    }

    public void setOutputFolder(String folder) {
        this.outputFolder = folder;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setTextureView(TextureView view) {
        this.textureView = view;
        if (view.isAvailable()) {
            openCamera(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void openCamera(SurfaceTexture surface) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil2.error(TAG, "openCamera failed", e);
            release();
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Zoom level from 1 up, kept within what the camera allows.
     */
    public void setZoom(int level) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(Math.max(0, Math.min(level - 1, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (camera != null) {
                    camera.startPreview();
                }
                File file = new File(outputFolder, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    LogUtil2.error(TAG, "save picture failed", e);
                    return;
                }
                if (callback != null) {
                    callback.onPictureTaken(file.getAbsolutePath());
                }
            }
        });
    }

    public void startRecording() {
        if (camera == null) {
            return;
        }
        videoPath = new File(outputFolder, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil2.error(TAG, "startRecording failed", e);
            resetRecorder();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        String path = videoPath;
        resetRecorder();
        if (callback != null && path != null) {
            callback.onVideoRecorded(path);
        }
    }

    public void discardRecording() {
        String path = videoPath;
        resetRecorder();
        if (path != null) {
            new File(path).delete();
        }
    }

    public void resetRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtil2.debug(TAG, "recorder stopped before any data");
            }
            recorder.release();
            recorder = null;
        }
        videoPath = null;
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (IOException e) {
                LogUtil2.error(TAG, "camera reconnect failed", e);
            }
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
