/*
 * Acts as the single entry point to the media engine, holding one implementation of each of the
 * seven API interfaces plus a camera helper and the watermark helper. After init registers it with
 * the camera helper, captured frames come back through onFrameCallback and go to the call API,
 * with an OSD strip attached when a watermark is needed. Render surfaces are created and destroyed
 * on handlers. Per-type flags record whether the previous surface's refresh thread has exited, and
 * creation polls, then forces destruction, until it has.
 */
package com.dradarex.media.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.dradarex.media.api.impl.CallApi;
import com.dradarex.media.api.impl.E2EEApi;
import com.dradarex.media.api.impl.MediaInitApi;
import com.dradarex.media.api.impl.OtherApi;
import com.dradarex.media.api.impl.PluginApi;
import com.dradarex.media.api.impl.RecorderApi;
import com.dradarex.media.api.impl.TransportApi;
import com.dradarex.media.api.utils.CameraUtil;
import com.dradarex.media.callback.DeviceOccupiedCallback;
import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.mark.water.MarkInfo;
import com.dradarex.media.mark.water.WaterMarkUtil;
import com.dradarex.media.modules.rvm.RvmManager;
import com.dradarex.media.modules.uvc.UVCCameraManager;

public class MediaEngineApiUtil implements OnFrameCallback, DeviceOccupiedCallback{

    private static final String TAG = MediaEngineApiUtil.class.getSimpleName();

    private ICallApi mCallApi = null;

    private IE2EEApi mE2EEApi = null;

    private IMediaInitApi mMediaInitApi = null;

    private IOtherApi mOtherApi = null;

    private IPluginApi mPluginApi = null;

    private IRecorderApi mRecorderApi = null;

    private ITransportApi mTransportApi = null;

    private  CameraUtil mCameraUtil = null;

    private DeviceOccupiedCallback mDeviceOccupiedCallback = null;

    private static MediaEngineApiUtil _instance = null;

    private Context mContext = null;

    private WaterMarkUtil mWaterMark = null;

    /**
     * These handlers bind to the creating thread's looper, or to the main looper when the first
     * getInStance call runs on a thread without one. All surface runnables then run there.
     */
    private Handler mCreateHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private Handler mDestroyHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    /**
     * A true flag means the last recorded result for that surface type was 0, so a create can
     * proceed at once. All three flags start true, so the first create never waits; both float
     * types share the float flag.
     */
    private boolean mIsLocalYuvRenderDestroy = true;

    private boolean mIsRemoteYuvRenderDestroy = true;

    private boolean mIsFloatYuvRenderDestroy = true;

    /**
     * While true, the next create that finds a surface still alive destroys it immediately instead
     * of polling. It is cleared after that one forced destroy.
     */
    private boolean mIsNewCall = true;

    /**
     * When set, createVideoProgress leaves mIsNewCall untouched, so a camera reload inside a call
     * polls for the old surface instead of forcing it out.
     */
    private boolean mIsReloadCamera = false;

    /**
     * Only stored and returned here, with 1.0 as the starting value.
     */
    private float mBitrateRatio = 1.0f;

    /**
     * Created lazily under the class lock: the service's start and the media stack's start on
     * the executor thread may ask for it at once, and must share one instance.
     */
    public static synchronized MediaEngineApiUtil getInStance() {
        if (_instance == null) {
            _instance = new MediaEngineApiUtil();
        }

        return _instance;
    }

    private MediaEngineApiUtil() {
        mCallApi = new CallApi();
        mE2EEApi = new E2EEApi();
        mMediaInitApi = new MediaInitApi();
        mOtherApi = new OtherApi();
        mPluginApi = new PluginApi();
        mRecorderApi = new RecorderApi();
        mTransportApi = new TransportApi();
        mWaterMark = WaterMarkUtil.getInstance();
        mCameraUtil = new CameraUtil();
    }

    public void init(Context context, int screenRotation) {
        // Kept for waterMarkUpdateGps, which hands it to the watermark helper.
        mContext = context;
        if (mCameraUtil != null) {
            mCameraUtil.init(context, screenRotation);
            // Makes this object the camera helper's listener for frames and device-occupied
            // events.
            mCameraUtil.setOnCameraFrameCallback(this);
            mCameraUtil.setOnDeviceOccupiedCallback(this);
        }
    }

    public void createVideoProgress(int callId, int width, int height) {
        Log.d(TAG, "createVideoPorgress, callId: " + callId + ", width: " + width
                + ", height: " + height);
        if (!mIsReloadCamera) {
            mIsNewCall = true;
        }

        mCameraUtil.initCameraProgress(callId, width, height);
    }

    public void releaseVideoProgress() {
        Log.d(TAG, "releaseVideoProgress");
        // Together with createVideoProgress this brackets one call's camera use. It resets both
        // flags, so the next call's first surface create may force out a leftover surface.
        mIsNewCall = true;
        mIsReloadCamera = false;

        mCameraUtil.releaseCameraProgress();
    }


    /**
     * Maps a LAUNCH_ type to its flag, with both float types reading the same flag. Any other
     * value yields false.
     */
    private boolean isRenderDestroy(int type) {
        boolean isDestroy = false;
        switch (type) {
            case LAUNCH_LOCAL_VIDEO :
                isDestroy = mIsLocalYuvRenderDestroy;
                Log.d(TAG, "isRenderDestroy mIsLocalYuvRenderDestroy: " + mIsLocalYuvRenderDestroy);
                break;
            case LAUNCH_REMOTE_VIDEO:
                isDestroy = mIsRemoteYuvRenderDestroy;
                Log.d(TAG, "isRenderDestroy mIsRemoteYuvRenderDestroy: " + mIsRemoteYuvRenderDestroy);
                break;

            case LAUNCH_FLOAT_LOCAL_VIDEO :
            case LAUNCH_FLOAT_REMOTE_VIDEO :
                isDestroy = mIsFloatYuvRenderDestroy;
                Log.d(TAG, "isRenderDestroy mIsFloatYuvRenderDestroy: " + mIsFloatYuvRenderDestroy);
                break;
        }

        return isDestroy;
    }

    /**
     * Any type other than local or remote writes the float flag.
     */
    private void upgradeSurfaceDestroyStatus(int type, int result) {
        if (type == LAUNCH_LOCAL_VIDEO) {
            mIsLocalYuvRenderDestroy = isSurfaceDestroy(result);
        } else if (type == LAUNCH_REMOTE_VIDEO) {
            mIsRemoteYuvRenderDestroy = isSurfaceDestroy(result);
        } else {
            mIsFloatYuvRenderDestroy = isSurfaceDestroy(result);
        }

        Log.d(TAG, "mIsLocalDestroy: " + mIsLocalYuvRenderDestroy
                + ", mIsRemoteDestroy: " + mIsRemoteYuvRenderDestroy
                + ", mIsFloatDestroy: " + mIsFloatYuvRenderDestroy);
    }

    /**
     * Per ICallApi, surfaceDestroyed returns 0 once the refresh thread has exited, so only 0
     * counts as destroyed.
     */
    private boolean isSurfaceDestroy(int result) {
        return (result == 0);
    }

    public class SurfaceCreateRunnable implements Runnable {
        /**
         * count is post-incremented, so polling reposts while count is 0 to 59. That gives 60
         * waits of about 20 ms, roughly 1.2 s, before a run forces destruction.
         */
        private final int TOTAL = 60;// 最多重试次数
        private int type;
        private Surface surface = null;
        private int width = 0;
        private int height = 0;
        private int count = 0;

        public SurfaceCreateRunnable(int type, Surface surface, int width, int height) {
            this.type = type;
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        // 等待上一个surface销毁后再创建，超过重试次数则强制销毁
        private void surfaceStart() throws InterruptedException {
            boolean isDestroy = isRenderDestroy(type);
            Log.d(TAG, "isDestroy." + isDestroy + ", type: " + type);
            if (!isDestroy) {
                // A new call skips polling: it destroys the old surface now, clears the flag and
                // retries on a fresh handler turn.
                if (mIsNewCall) {
                    forceSurfaceDestroy(type);
                    mIsNewCall = false;
                    mCreateHandler.post(this);
                    Log.d(TAG, "if is new call, force to destroy previous surface, type: " + type);
                    return;
                }

                // The sleep blocks the handler's own looper thread, so nothing else queued there
                // runs during the 20 ms wait.
                Thread.sleep(20);
                Log.d(TAG, "create ." + count + ", type: " + type);
                // Removing queued copies before reposting keeps at most one pending instance of
                // this runnable.
                mCreateHandler.removeCallbacks(this);
                if (count++ < TOTAL) {
                    mCreateHandler.post(this);
                } else {
                    Log.e(TAG, "create surface failure." + "type: " + type + ", force destroy it.");

                    // Once past the cap, count stays above TOTAL, so every later run that still
                    // finds the surface alive forces destruction again before reposting.
                    forceSurfaceDestroy(type);
                    mCreateHandler.post(this);
                }
            } else {
                // The previous surface is gone, so any queued copy is dropped and the counter is
                // reset before creating. The creation result is then stored with the same
                // 0-means-true rule.
                mCreateHandler.removeCallbacks(this);
                count = 0;
                int result = getInStance().getCallApi().surfaceChanged(type, surface, width, height);
                upgradeSurfaceDestroyStatus(type, result);
                Log.d(TAG, "create surface success. type: " + type + ", result: " + result);
            }
        }

        @Override
        public void run() {
            try {
                surfaceStart();
            } catch (InterruptedException e) {
                Log.d(TAG, "mCreateLocalSurfaceRunnable failed.");
            }
        }
    }

    public class SurfaceDestroyRunnable implements Runnable {
        private final int TOTAL = 10;
        private int type;
        private int count = 0;

        public SurfaceDestroyRunnable(int type) {
            this.type = type;
        }

        private void surfaceDestroy() throws InterruptedException {
            mDestroyHandler.removeCallbacks(this);
            count = 0;
            // A nonzero result leaves the flag false, so the next create for this type polls or
            // forces destruction.
            int result = getInStance().getCallApi().surfaceDestroyed(type);
            Log.d(TAG, "destroy surface success. type: " + type + ", result: " + result);
            upgradeSurfaceDestroyStatus(type, result);
        }

        @Override
        public void run() {
            try {
                surfaceDestroy();
            } catch (InterruptedException e) {
                Log.d(TAG, "mCreateLocalSurfaceRunnable failed.");
            }
        }
    }




    /**
     * Surface type codes passed through onSurfaceChanged and onSurfaceDestroy to surfaceChanged
     * and surfaceDestroyed; they also select which destroy flag applies.
     */
    public static final int LAUNCH_LOCAL_VIDEO = 0;

    public static final int LAUNCH_REMOTE_VIDEO = 1;

    public static final int LAUNCH_FLOAT_LOCAL_VIDEO = 2;

    public static final int LAUNCH_FLOAT_REMOTE_VIDEO = 3;

    /**
     * Status codes for device-occupied notifications; onDeviceOccupied forwards the status
     * unchanged.
     */
    public static final int DEVICEOCCUPIED_TYPE_AUDIO = 0x0001;
    public static final int DEVICEOCCUPIED_TYPE_VIDEO = 0X0002;

    @Override
    public void onDeviceOccupied(int status) {
        // Forwards only when a listener was set through setDeviceOccupiedCallback; otherwise the
        // event is dropped.
        if (mDeviceOccupiedCallback != null) {
            mDeviceOccupiedCallback.onDeviceOccupied(status);
        }
    }

    @Override
    public void onFrameCallback(byte[] yuvData, int width, int height, int piexSize, int oritation) {
        // Without a watermark helper, or when no mark is needed, the plain frame is sent. The
        // camera argument is 1 when the camera id is 1 and 0 otherwise, matching the front-camera
        // convention of onIncomingCaptureFrame.
        if (mWaterMark == null || !mWaterMark.needWaterMark()) {
            getInStance().getCallApi().onIncomingCaptureFrame(yuvData,
                    width, height, piexSize, oritation, isFront() ? 1 : 0);
        } else{
            // The mark is computed for this frame's width and height, and its OSD bytes, offsets
            // and strip size go out with the frame.
            MarkInfo mark = mWaterMark.getMarkInfo(width, height);
            getInStance().getCallApi().onIncomingCaptureFrameWithMark(yuvData, width,
                    height, piexSize, oritation, mark.osdData, mark.offsetX, mark.offsetY,
                    mark.osdWidth, mark.osdHeight, isFront() ? 1 : 0);
        }
    }

    public void onSurfaceChanged(int type, Surface surface, int width, int height) {
        Log.d(TAG, "onSurfaceChanged." + type + ", surface: "
                + surface);
        // Creation is always deferred to mCreateHandler, so polling and retries for all types run
        // on one looper in posting order.
        mCreateHandler.post(new SurfaceCreateRunnable(type, surface, width, height));
    }

    public void onSurfaceDestroy(int type) {
        Log.d(TAG, "onSurfaceDestroy, type: " + type + ", mIsLocalDestroy: "
                + mIsLocalYuvRenderDestroy + ", mIsRemoteDestory: " + mIsRemoteYuvRenderDestroy
                        + ", mIsFloatYuvRenderDestroy: "+ mIsFloatYuvRenderDestroy);
        // Destruction runs on mDestroyHandler; it clears the flag only if surfaceDestroyed returns
        // 0, and a create already polling picks up the change.
        mDestroyHandler.post(new SurfaceDestroyRunnable(type));
    }

    private void forceSurfaceDestroy(int type) {
        // Destroys synchronously on the calling thread, normally the create handler's, and records
        // the result before the retry is posted.
        int result = getCallApi().surfaceDestroyed(type);
        upgradeSurfaceDestroyStatus(type, result);
    }

    public void waterMarkUpdateInfo(String username, String usernumber) {
        if (mWaterMark != null) {
            mWaterMark.updataUserInfo(username, usernumber);
        }
    }

    public void waterMarkUpdateGps(double longitude, double latitude) {
        if (mWaterMark != null) {
            mWaterMark.updateGpsData(mContext, longitude, latitude);
        }
    }

    public void waterMarkUpateCalltype(int calltype) {
        if (mWaterMark != null) {
            mWaterMark.updataCallType(calltype);
        }

    }

    public void setDeviceOccupiedCallback(DeviceOccupiedCallback mDeviceOccupiedCallback) {
        this.mDeviceOccupiedCallback = mDeviceOccupiedCallback;
    }

    public void setFrameOrientation(int oritation) {
        if (mCallApi != null) {
            // The frame rotation passes through unchanged and the render rotation is always 0. For
            // example, 90 becomes setFrameOrientation(90, 0).
            mCallApi.setFrameOrientation(getRotation(oritation), getRenderRotation(oritation));
        }
    }

    private int getRotation(int oritation) {
        return oritation;
    }

    private int getRenderRotation(int oritation) {
        return 0;
    }

    public boolean isFront() {
        // Only camera id 1 counts as front; any other id reports false, which sends camera=0 with
        // each frame.
        return mCameraUtil.getCameraId() == 1;
    }

    public void forceCameraOritation(int cameraOritation) {
        mCameraUtil.forceCameraOritation(cameraOritation);
    }

    public void addExternalCameraId(int cameraId) {
        mCameraUtil.addExternalCameraId(cameraId);
    }

    public void removeExternalCameraId(int cameraId) {
        mCameraUtil.removeExternalCameraId(cameraId);
    }

    public void setUVCCameraManager(UVCCameraManager mUVCCameraManager) {
        mCameraUtil.setUVCCameraManager(mUVCCameraManager);
    }

    public void setRvmManager(RvmManager mRvmManager) {
        mCameraUtil.setRvmManager(mRvmManager);
    }

    public void setCameraId(int cameraId) {
        mCameraUtil.setCameraId(cameraId);
    }

    public int getCameraId() {
        return mCameraUtil.getCameraId();
    }

    public int switchCamera(int type) {
        int value = mCameraUtil.switchCamera(type);
        return value;
    }

    public void switchCamera() {
        mCameraUtil.switchCamera();
    }

    public void setIsReloadCamera(boolean isReload) {
        mIsReloadCamera = isReload;
    }

    public void setBitrateRatio(float bitrateRatio) {
        mBitrateRatio = bitrateRatio;
    }

    public float getBitrateRatio() {
        return mBitrateRatio;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the CallApi built in the constructor; the surface runnables and frame forwarding use
     * this same object through getInStance.
     */
    public ICallApi getCallApi() {
        return mCallApi;
    }

    public IE2EEApi getE2EEApi() {
        return mE2EEApi;
    }

    public IMediaInitApi getMediaInitApi() {
        return mMediaInitApi;
    }

    public IOtherApi getOtherApi() {
        return mOtherApi;
    }

    public IPluginApi getPluginApi() {
        return mPluginApi;
    }

    public IRecorderApi getRecorderApi() {
        return mRecorderApi;
    }

    public ITransportApi getTransportApi() {
        return mTransportApi;
    }
}
