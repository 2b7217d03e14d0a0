/*
 * Picks and drives the video capture source for a call. The source is a built-in camera through a
 * BaseCameraManager, a UVC camera through UVCCameraManager, or an RVM device opened through the
 * plugin API. init must run first: it creates the built-in manager, registers this object as its
 * frame and occupancy listener, and seeds the switch list with ids 0 and 1. The UVC and RVM
 * managers are attached later through their setters. mCameraId is the shared selector:
 * initCameraProgress opens whatever source it names, the switch methods change it and close or
 * reopen sources, and releaseCameraProgress closes what is open. Frames and occupancy events from
 * the managers are relayed to the caller's callbacks.
 */
package com.dradarex.media.api.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.callback.DeviceOccupiedCallback;
import com.dradarex.media.callback.OnFrameCallback;
import com.dradarex.media.modules.camera.BaseCameraManager;
import com.dradarex.media.modules.camera.camera1.Camera1Manager;
import com.dradarex.media.modules.camera.camera2.Camera2Manager;
import com.dradarex.media.modules.rvm.RvmManager;
import com.dradarex.media.modules.uvc.UVCCameraManager;

import java.util.ArrayList;

public class CameraUtil implements OnFrameCallback, DeviceOccupiedCallback {

    private final static String TAG = CameraUtil.class.getSimpleName();

    private UVCCameraManager mUVCCameraManager;
    private BaseCameraManager mCameraManager;
    private RvmManager mRvmManager;

    private Context mContext = null;
    /**
     * Call id and frame size are stored by initCameraProgress and reused by the switch methods.
     * Switching before initCameraProgress therefore passes -1 for all three.
     */
    private int mCallId = -1;
    private int mWidth = -1;
    private int mHeight = -1;
    // 0 and 1 are the built-in cameras, 7 is the UVC camera, 10 is the RVM camera
    private int mCameraId = 0;

    /**
     * The order of ids that switchCamera() cycles through. init appends 0 and 1, and
     * addExternalCameraId appends further ids only when they are not already present.
     */
    private final ArrayList<Integer> mCameraIds = new ArrayList<>();

    /**
     * Time of the last accepted switchCamera(int) call, taken from elapsedRealtime, and -1 before
     * the first one. A later call within 2000 ms is rejected: with last 10000 and now 11500, the
     * difference is 1500, which is under 2000, so it returns -1.
     */
    private long lastClickTime = -1;
    private static final long CLICK_TIME_LIMIT_SCREENSHOT = 2 * 1000;

    private OnFrameCallback onCameraFrameCallback = null;
    private DeviceOccupiedCallback onDeviceOccupiedCallback = null;

    public void init(Context context, int cameraOrientation) {
        Log.d(TAG, "CameraUtil init.");
        mContext = context;
        // getUseCamereType maps orientation 0 or 180 to type 1, which falls to default and uses
        // Camera1Manager. Any other orientation gives type 2, which uses Camera2Manager from API
        // level 23 (M) on and Camera1Manager below it.
        switch (getUseCamereType(cameraOrientation)) {
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mCameraManager = new Camera1Manager();
                } else {
                    mCameraManager = new Camera2Manager();
                }
                break;
            default:
                mCameraManager = new Camera1Manager();
                break;
        }
        mCameraManager.setOnFrameCallback(this);
        mCameraManager.setOnDeviceOccupiedCallback(this);
        // Applied here, after mCameraManager exists. forceCameraOritation does nothing while the
        // manager is null, as it still is inside getUseCamereType.
        if (cameraOrientation == 0 || cameraOrientation == 180) {
            forceCameraOritation(cameraOrientation);
        }

        mCameraIds.add(0);
        mCameraIds.add(1);
    }

    private int getUseCamereType(int cameraOrientation) {
        int cameraType = 0;
        switch (cameraOrientation) {
            case 0:
            case 180:
                cameraType = 1;
                if (cameraOrientation == 0) {
                    forceCameraOritation(0);
                } else {
                    forceCameraOritation(180);
                }
                break;
            default:
                cameraType = 2;
                break;
        }
        return cameraType;
    }

    public void forceCameraOritation(int oritation) {
        if (mCameraManager != null) {
            mCameraManager.forceCameraOritation(oritation);
        }
    }

    public void initCameraProgress(int callId, int width, int height) {
        mCallId = callId;
        Log.d(TAG, "width: " + width + ", heigth: " + height +  ", mCameraId:"+mCameraId);
        mWidth = width;
        mHeight = height;
        // State 0 or 1 means a source is active or opening, and then nothing is opened. The state
        // comes from the UVC manager whenever one is attached, otherwise from the built-in
        // manager.
        if (getCameraState() == 1 || getCameraState() == 0) {
            Log.e(TAG, "Camera is opening or opened.");
        } else {
            // The source depends on both mCameraId and availability. Id 7 needs a UVC manager that
            // reports in use, and id 10 needs an RVM manager that reports isRVMRNDIS. Every other
            // case, including 7 or 10 without its device, opens the built-in manager with
            // mCameraId as its id.
            if (mUVCCameraManager != null && mUVCCameraManager.isUVCInUsed() && mCameraId == 7) {
                Log.d(TAG, "openUVCCamera");
                mUVCCameraManager.openCamera(width, height);
            } else if (mRvmManager != null && mRvmManager.isRVMRNDIS() && mCameraId == 10) {
                Log.d(TAG, "Use rvm camera.");
                int status = MediaEngineApiUtil.getInStance().getPluginApi().openVM680(callId,10);
                // When openVM680 returns a nonzero status, the fallback hands id 10 to the
                // built-in manager.
                if (status != 0) {
                    Log.e(TAG, "open vm680 failure");
                    if (mCameraManager != null) {
                        mCameraManager.setCameraId(mCameraId);
                        mCameraManager.openCamera(width, height);
                    }
                }
            } else {
                if (mCameraManager != null) {
                    mCameraManager.setCameraId(mCameraId);
                    mCameraManager.openCamera(width, height);
                } else {
                    Log.e(TAG, "createVideoProgress mCameraManager is null.");
                }
            }
        }
    }

    public void releaseCameraProgress() {
        // Each manager in state 0 is closed; both checks run, so both sources are closed if both
        // are open. The 7 set here can be overwritten by the block below.
        if (mUVCCameraManager != null && mUVCCameraManager.getCurState() == 0) {
            Log.d(TAG, "UVCCamera close.");
            mUVCCameraManager.closeCamera();
            mCameraId = 7;
        }
        if (mCameraManager != null && mCameraManager.getCurState() == 0) {
            Log.d(TAG, "Camera2 close.");
            // The id is reset to 7 when a UVC camera is in use and to 0 otherwise, so the next
            // initCameraProgress opens that source.
            if (mUVCCameraManager != null && mUVCCameraManager.isUVCInUsed()) {
                setCameraId(7);
            } else {
                setCameraId(0);
            }
            Log.d(TAG, "Camera2 close mCameraId: " + mCameraId);
            closeCamera();
        }
    }

    /**
     * Needs a non-null mCameraManager. It resets the manager's own id to 0 but leaves mCameraId
     * alone, so the two can differ afterwards.
     */
    private void closeCamera() {
        mCameraManager.closeCamera();
        mCameraManager.setCameraId(0);
    }

    /**
     * Only id 0 gets orientation 90, and it first closes an in-use UVC camera. Every other id,
     * including 1, switches with orientation 270.
     */
    private void switchCamera(int cameraId, int width, int height) {
        int oritation = 270;
        if (cameraId == 0) {
            if (mUVCCameraManager != null && mUVCCameraManager.isUVCInUsed()) {
                mUVCCameraManager.closeCamera();
            }
            oritation = 90;
            Log.d(TAG, "switch to back camera.");
        }
        mCameraManager.switchCamera(width, height, cameraId, oritation);
    }

    public void switchCamera() {
        // getNextCameraId already stores the new id, and it is set again here. Unlike
        // switchCamera(int), this path has no debounce and returns no status.
        setCameraId(getNextCameraId());
        Log.i(TAG, "switchCamera next cameraId: " + mCameraId);
        if (mCameraId == 7) {
            Log.d(TAG, "switch to uvc camera.");
            closeCamera();
            if (mUVCCameraManager != null && mUVCCameraManager.isUVCInUsed()) {
                mUVCCameraManager.openCamera(mWidth, mHeight);
            }
        } else if (mCameraId == 10) {
            // If 10 is chosen but no RVM manager reports isRVMRNDIS, nothing is closed or opened
            // and mCameraId stays 10.
            if (mRvmManager != null && mRvmManager.isRVMRNDIS()) {
                closeCamera();
                int status = MediaEngineApiUtil.getInStance().getPluginApi().changeRvmDev(mCallId,10);
                if (status != 0) {
                    // closeCamera reset the built-in manager's id to 0, so this fallback opens
                    // with id 0 and the stored frame size.
                    mCameraManager.openCamera(mWidth, mHeight);
                    Log.e(TAG, "ChangeRvm Failed, open the next camera.");
                }
            } else {
                Log.e(TAG, "ChangeRvm Failed.");
            }
        } else {
            switchCamera(mCameraId, mWidth, mHeight);
            MediaEngineApiUtil.getInStance().getPluginApi().changeRvmDev(mCallId,0);
        }
    }

    public int switchCamera(int cameraId) {
        long currentTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "lastClickTime: " + lastClickTime + ", currentTime: " + currentTime);
        if (currentTime - lastClickTime < CLICK_TIME_LIMIT_SCREENSHOT) {
            Log.e(TAG, "switcth camera failure, switch too frequently.");
            return -1;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The previous id decides which source gets closed. The new id is stored before opening,
        // so a -2 return puts the previous id back and reopens the source closed here.
        int preCameraId = mCameraId;
        boolean closed = false;
        setCameraId(cameraId);
        // Closing happens before the new source's availability is checked. Ids 0 and 1 map to the
        // built-in manager and 7 to the UVC manager, so a previous id of 10 closes nothing here.
        if (mUVCCameraManager != null && mUVCCameraManager.getCurState() == 0 &&
                preCameraId == 7) {
            Log.d(TAG, "UVCCamera close.");
            mUVCCameraManager.closeCamera();
            closed = true;
        }
        if (mCameraManager != null && mCameraManager.getCurState() == 0
                && (preCameraId == 0 || preCameraId == 1)) {
            mCameraManager.closeCamera();
            closed = true;
        }
        // Return codes: 0 on switch; -1 on debounce, RVM failure or exception; -2 when the
        // requested UVC or RVM source is unavailable, the previous source being kept.
        try {
            if (mCameraId == 7) {
                if (mUVCCameraManager != null && mUVCCameraManager.isUVCInUsed()) {
                    Log.d(TAG, "switch to uvc camera.");
                    mUVCCameraManager.openCamera(mWidth, mHeight);
                } else {
                    Log.e(TAG, "switch to uvc Failed.");
                    setCameraId(preCameraId);
                    if (closed) {
                        // initCameraProgress reopens with the restored id. Its own state check
                        // skips opening if a source still reports state 0 or 1.
                        initCameraProgress(mCallId, mWidth, mHeight);
                    }
                    return -2;
                }
            } else if (mCameraId == 10) {
                if (mRvmManager != null && mRvmManager.isRVMRNDIS()) {
                    int status = MediaEngineApiUtil.getInStance().getPluginApi().changeRvmDev(mCallId,10);
                    // On failure the built-in manager reopens with the id it held, and mCameraId
                    // stays 10 rather than being restored. If that manager is null, execution
                    // falls through to return 0.
                    if (status != 0) {
                        if (mCameraManager != null) {
                            mCameraManager.openCamera(mWidth, mHeight);
                            Log.e(TAG, "ChangeRvm Failed, open the next camera.");
                            return -1;
                        }
                    }
                } else {
                    Log.e(TAG, "ChangeRvm Failed.");
                    setCameraId(preCameraId);
                    if (closed) {
                        initCameraProgress(mCallId, mWidth, mHeight);
                    }
                    return -2;
                }
            } else {
                switchCamera(mCameraId, mWidth, mHeight);
                MediaEngineApiUtil.getInStance().getPluginApi().changeRvmDev(mCallId,0);
            }
            return 0;
        } catch (Exception ex) {
            Log.e(TAG, "switch camera failed.");
            return -1;
        }
    }

    /**
     * Wraps around: with list [0, 1, 7] and current id 7, pos 2 >= 2, so pos resets to 0 and id 0
     * is chosen. An id not in the list gives indexOf -1, which becomes pos 0 in a non-empty list.
     * An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private int getNextCameraId() {
        int pos = mCameraIds.indexOf(mCameraId);
        if (pos >= (mCameraIds.size() - 1)) {
            pos = 0;
        } else {
            pos++;
        }
        int cameraId = mCameraIds.get(pos);
        setCameraId(cameraId);
        return cameraId;
    }

    public void addExternalCameraId(int cameraId){
        if (!mCameraIds.contains(cameraId)) {
            Log.d(TAG, "addExternalCameraId: " + cameraId);
            mCameraIds.add(cameraId);
        } else {
            Log.e(TAG, "List has contains cameraId: " + cameraId);
        }
    }

    public void removeExternalCameraId(int cameraId){
        if (mCameraIds.contains(cameraId)) {
            Log.d(TAG, "removeExternalCameraId: " + cameraId);
            // The cast makes List.remove(Object) remove the value; remove(int) would treat
            // cameraId as an index.
            mCameraIds.remove((Integer) cameraId);
        } else {
            Log.e(TAG, "List is not contains cameraId: " + cameraId);
        }
    }

    public void setUVCCameraManager(UVCCameraManager manager) {
        // Detaching sets the old manager's state to 2, since getCameraState stops reading it once
        // the field is null. A new manager gets this object as its frame listener but not as its
        // occupancy listener.
        if (manager == null && mUVCCameraManager != null) {
            mUVCCameraManager.setCurState(2);
        }
        mUVCCameraManager = manager;
        if (mUVCCameraManager != null) {
            mUVCCameraManager.setOnFrameCallback(this);
        }
    }

    public void setRvmManager(RvmManager rvmManager) {
        this.mRvmManager = rvmManager;
    }

    @Override
    public void onDeviceOccupied(int type) {
        if (onDeviceOccupiedCallback != null) {
            onDeviceOccupiedCallback.onDeviceOccupied(type);
        }
    }

    @Override
    public void onFrameCallback(byte[] data, int width, int height, int length, int oritation) {
        // frames are forwarded only while the camera state is 0
        if (onCameraFrameCallback != null && getCameraState() == 0) {
            onCameraFrameCallback.onFrameCallback(data, width, height, length, oritation);
        }
    }

    /**
     * The UVC manager's state is used whenever one is attached, even while the built-in camera is
     * the active source.
     */
    private int getCameraState() {
        if (mUVCCameraManager != null) {
            return mUVCCameraManager.getCurState();
        } else {
            return mCameraManager.getCurState();
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int cameraId) {
        Log.d(TAG, "setCameraId: " + cameraId);
        this.mCameraId = cameraId;
    }

    public void setOnCameraFrameCallback(OnFrameCallback callback){
        this.onCameraFrameCallback = callback;
    }

    public void setOnDeviceOccupiedCallback(DeviceOccupiedCallback callback){
        this.onDeviceOccupiedCallback = callback;
    }

}
