/*
 * Passes camera and external device state straight to native code: RTSP RVM and UVC presence
 * flags, VM680 connection state, and the camera a call uses. Each getter returns the native value
 * as is. changeRvmDev and openVM680 return the native status for the given call and camera ids.
 */
package com.dradarex.media.api.impl;

import android.util.Log;

import com.dradarex.media.api.IPluginApi;

import org.pjsip.pjsua.pjsua;

public class PluginApi implements IPluginApi {
	private static final String TAG = PluginApi.class.getSimpleName();

	@Override
	public void setRtspRvmExistedState(int state) {
		Log.d(TAG, "setRtspRvmExistedState state: " + state);
		pjsua.rtsp_set_rvm_existed_state(state);
	}

	@Override
	public int getRtspRvmExistedState() {
		return pjsua.rtsp_get_rvm_existed_state();
	}

	@Override
	public void setVm680ConnectState(int isConnected) {
		Log.d(TAG, "setVm680ConnectState isConnected: " + isConnected);
		pjsua.pnas_set_vm680_connect_state(isConnected);
	}

	@Override
	public int getCallUseCameraDev() {
		return pjsua.pnas_get_call_use_camera_dev();
	}

	@Override
	public int changeRvmDev(int callId, int cameraId) {
		return pjsua.pnas_change_camera_dev(callId, cameraId);
	}

	@Override
	public int openVM680(int callId, int cameraId) {
		return pjsua.pnas_open_vm680_camera(callId, cameraId);
	}
    @Override
    public void setUVCExistedState(int state) {
        Log.d(TAG, "setUVCExistedState: " + state);
        pjsua.set_UVC_existed_state(state);
    }
}
