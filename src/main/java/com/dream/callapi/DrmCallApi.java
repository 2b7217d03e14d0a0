/*
 * Client-side wrapper around the remote call-manager service. The constructor chooses a service
 * package and binds to it. Once connected, the ServiceConnection fetches two remote API objects,
 * registers the shared listener stub with the extended one, reads the phone SDK version, and
 * reports the result through the connect-state listener. Most public queries and setters pass
 * straight on to one of those remote objects; when it is not bound yet, or the call throws
 * RemoteException, they fall back to a default value (false, -1, or doing nothing). The version
 * read at connect time decides whether the full-duplex and ResultInfo variants are used, and
 * release() removes the registration and unbinds.
 */
package com.dream.callapi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dream.call.listener.DreamPhoneStateListener;
import com.dream.call.param.dsp.PhysicalPttListener;
import com.dream.call.service.IDrmCallManagerService;
import com.dream.callapi.poc.ResultInfo;

import java.util.List;

public class DrmCallApi{
	private static final String TAG1 = "DreamCallApi";
	private final static String TAG = DrmCallApi.class.getSimpleName();
	public final static String ACTION_THIRD_PARTY_PING = "android.intent.action.THIRD_PARTY_PING";
	public final static String ACTION_THIRD_PARTY_PONG = "android.intent.action.THIRD_PARTY_PONG";

	private Context mContext;
	private IDrmCallManagerService mDrmCallManagerService;
	/**
	 * Base remote API; it is null until onServiceConnected runs and again after a disconnect,
	 * which is why every method that uses it checks it first.
	 */
	private IDrmCallSrvApi mCallApi;
	/**
	 * Extended remote API; it can stay null when the service does not provide it, and then
	 * listener registration and the version lookup are skipped.
	 */
	private IPocCallSrvApiEx mCallApiEx;
	private DrmCallApiConnectStateListener mApiConnectStateListener;
	/**
	 * Created once for each instance and reused across reconnects, so listeners added before the
	 * service connects still receive events once it registers.
	 */
	private DreamCallSrvListenerStub mDreamListenerStub = new DreamCallSrvListenerStub();

	private PingReceiver pingReceiver = null;
	private String callApiId = "";
	/**
	 * Capability level read from the service: 0 means unknown, above 0 enables full-duplex calls,
	 * and above 1 enables the ResultInfo queries.
	 */
	private int mPhoneSdkVersion = 0;

	public static final int BINDER_TYPE_SYSTEM_APP = 0x00;
	public static final int BINDER_TYPE_POC = 0x01;

	public static final int API_CONNECT_RESULT_SUCCESS = 0x00; //成功
	public static final int API_CONNECT_RESULT_BIND_SERVICE_ERROR = 0x01; //服务绑定失败(服务不存在)
	public static final int API_CONNECT_RESULT_NULL_API_ERROR = 0x02; //获取API失败

	public static final int API_DISCONNECTED_REMOTE_SERVICE_CLOSED = 0x00;//连接的服务app被停止
	public static final int API_DISCONNECTED_REMOTE_SERVICE_RESTART = 0x01;//连接的服务app重启
	public static final int API_DISCONNECTED_UNKNOWN = 0x02;//未知错误导致无法通信

	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v(TAG, "onServiceConnected----connect DrmCallApi");
			mDrmCallManagerService = IDrmCallManagerService.Stub.asInterface(service);
			try {
				// Both APIs are fetched before anything is reported. The result depends only on
				// mCallApi, so a service without the extended API still reports success.
				mCallApi = mDrmCallManagerService.getDreamCallApi();
				mCallApiEx = mDrmCallManagerService.getPocCallApiEx();
				try{
					if(mCallApiEx != null) {
						// Sends this library's version info to the service before the listener is
						// registered.
						mCallApiEx.setCallLibVersionInfo(13, "20230608");
						// Registers the stub so that service callbacks reach the listeners added
						// through this class; BINDER_TYPE_POC and the package name are passed
						// along with it.
						mCallApiEx.addDreamCallSrvListener(mDreamListenerStub, BINDER_TYPE_POC,
								mContext.getPackageName());
						mPhoneSdkVersion = mCallApiEx.getPhoneSdkVersion();
						Log.d(TAG, "phone sdk version:"+mPhoneSdkVersion);
					}
				}catch(RemoteException e){
					//兼容之前apk
				}
				if (mCallApi != null) {
					if (mApiConnectStateListener != null) {
						mApiConnectStateListener.onApiConnectResult(API_CONNECT_RESULT_SUCCESS);
					}
				} else {
					if (mApiConnectStateListener != null) {
						mApiConnectStateListener.onApiConnectResult(API_CONNECT_RESULT_NULL_API_ERROR);
					}
				}
			} catch (RemoteException e) {
				// A RemoteException while fetching the APIs means no connect result is reported to
				// the listener at all.
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v(TAG, "onServiceDisconnected----disconnect from DrmCallApi");
			// All remote references are cleared, so later calls return their not-connected
			// defaults until the service connects again.
			mDrmCallManagerService = null;
			mCallApi = null;
			mCallApiEx = null;
			if(mApiConnectStateListener!=null){
				Log.v(TAG, "onServiceDisconnected----disconnect from DrmCallApi-----mApiConnectStateListener = "+mApiConnectStateListener.toString());

				// This callback reports only SERVICE_CLOSED; the RESTART and UNKNOWN codes are
				// never produced here.
				mApiConnectStateListener.onApiDisconnected(API_DISCONNECTED_REMOTE_SERVICE_CLOSED);
			}

		}
	};

	/**
	 * 当需要连接sdk时，此回调用以监听是否连接成功
	 */
	public interface DrmCallApiConnectStateListener{
		/**
		 * 服务连接结果
		 * @param connectResult
		 */
		void onApiConnectResult(int connectResult);

		/**
		 * 服务连接断开
		 * @param disconnectedResult
		 */
		void onApiDisconnected(int disconnectedResult);
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public DrmCallApi(Context context, DrmCallApiConnectStateListener connectStateListener) {
		mContext = context;
		this.mApiConnectStateListener=connectStateListener;

		boolean bReturn;
		String service = "com.dream.service.3RD_PARTY_CALL_MANAGER_SERVICE";
		Intent intent = new Intent(service);
		String matchPackage = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Lists every installed service that handles the action, so a suitable package can be
			// picked from them.
			List<ResolveInfo> packageList = packageManager.queryIntentServices(intent, 0);
			if (packageList != null) {
				for (ResolveInfo resolveInfo : packageList) {
					String packageName = resolveInfo.serviceInfo.packageName;
					// An exact match on the default package ends the search at once, even if a
					// pattern match was kept earlier.
					if (("com.dream.call").equals(packageName)) {
						matchPackage = packageName;
						break;
					}
					// otherwise take the first system package named like com.xxx.call
					if (matchPackage == null && packageName.matches("com\\.[a-zA-Z0-9]+\\.call")
							&& isSystemApp(resolveInfo)) {
						matchPackage = packageName;
					}
				}
			}
		} catch (Exception e) {
		}

		// If no candidate is found, or the query throws, binding falls back to the default
		// package; for example, when only a non-system app handles the action, matchPackage stays
		// null.
		if (TextUtils.isEmpty(matchPackage)) {
			intent.setPackage("com.dream.call");
		} else {
			intent.setPackage(matchPackage);
		}

		// BIND_AUTO_CREATE starts the service if it is not running; a false return means binding
		// failed, and the connect-state listener then gets no callback.
		bReturn = mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		Log.d(TAG1, "==========================================================");
		Log.d(TAG1, "call sdk version: 13_20230608");
		Log.d(TAG1, "==========================================================");
		if (!bReturn) {
			Log.w(TAG1, "Unknown service");
		}
	}

	private static boolean isSystemApp(ResolveInfo resolveInfo) {
		ApplicationInfo appInfo = resolveInfo.serviceInfo.applicationInfo;
		// Counts both preinstalled apps and updated preinstalled apps as system apps.
		return appInfo != null
				&& (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
	}

	/**
	 * 停止服务
	 */
	public void release() {
		Log.v(TAG, "release");
		try {
			// Unregisters the stub while still bound; any Throwable is swallowed so the unbind
			// below still runs.
			if (mCallApiEx != null && mDreamListenerStub != null) {
				mCallApiEx.removeDreamCallSrvListener(mDreamListenerStub);
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// unbindService throws when the connection is not bound, so the call is wrapped to
			// keep release() from failing.
			mContext.unbindService(mConn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pingReceiver is set to null after unregistering, so a second release() does not
		// unregister it again.
		if(pingReceiver != null) {
			mContext.unregisterReceiver(pingReceiver);
			pingReceiver = null;
		}
	}

	/**
	 * 添加物理PTT监听
	 * @param physicalPttListener
	 */
	public  void addPhysicalPttListener(PhysicalPttListener physicalPttListener){
		// The stub holds the listeners, so they can be added before the service connects.
		if (mDreamListenerStub != null) {
			mDreamListenerStub.addPhysicalPttListener(physicalPttListener);
		}
	}

	/**
	 * 移除物理PTT监听
	 * @param physicalPttListener
	 */
	public  void removePhysicalPttListener(PhysicalPttListener physicalPttListener){
		if (mDreamListenerStub != null) {
			mDreamListenerStub.removePhysicalPttListener(physicalPttListener);
		}
	}
	/**
	 * 判断是否可以发起通话
	 * @return
	 */
	public boolean isAllowedInitiateCall() {
		try {
			if (mCallApi != null) {
				// Returns false both when the service says no and when it is unbound or
				// unreachable; callers cannot tell these cases apart.
				return mCallApi.isAllowedInitiateCall();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据网络优先级和当前通话状态判断是否可以发起通话
	 * @param networkPriority （网络优先级）
	 */
	public boolean isAllowedInitiateCall(int networkPriority) {
		try {
			if (mCallApi != null) {
				return mCallApi.isAllowedInitiateCallWithPriority(networkPriority);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否可以接听来电
	 * @return
	 */
	public boolean isAllowedAcceptCall() {
		try {
			if (mCallApi != null) {
				return mCallApi.isAllowedAcceptCall();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 根据网络优先级和当前通话状态判断是否可以接听来电
	 * @param networkPriority
	 * @return
	 */
	public boolean isAllowedAcceptCall(int networkPriority) {
		try {
			if (mCallApi != null) {
				return mCallApi.isAllowedAcceptCallWithPriority(networkPriority);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 注册通话监听事件
	 * @param dreamListener
	 */
	public void addDreamPhoneStateListener(DreamPhoneStateListener dreamListener) {
		if (mDreamListenerStub != null) {
			mDreamListenerStub.addDreamPhoneStateListener(dreamListener);
		}
	}

	/**
	 * 移除通话监听事件
	 * @param dreamListener
	 */
	public void removeDreamPhoneStateListener(DreamPhoneStateListener dreamListener) {
		if (mDreamListenerStub != null) {
			mDreamListenerStub.removeDreamPhoneStateListener(dreamListener);
		}
	}

	/**
	 * 在PTT键被按下和抬起这段时间内拦截PTT事件，使界面Dialog不再弹出
	 */
	public void interceptPtt() {
		try {
			if (mCallApi != null) {
				mCallApi.interceptPtt();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void cancelInterceptPtt() {
		try {
			if (mCallApi != null) {
				mCallApi.cancelInterceptPtt();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	@Deprecated
	public boolean isAllowedAcceptCallBaseonNetworkPriority(final boolean isNetworkEmergency) {
		try {
			if (mCallApi != null) {
				return mCallApi.isAllowedAcceptCallBaseonNetworkPriority(isNetworkEmergency);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}


	public void setCallStateRunning(boolean isNetworkEmergency) {
		try {
			if (mCallApi != null) {
				// true marks a call as running, and the second argument passes the emergency flag
				// through.
				mCallApi.setVoipState(true, isNetworkEmergency);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置自定义优先级
	 * @param networkPriority
	 */
	public void setCallStateRunning(int networkPriority) {
		try {
			if (mCallApi != null) {
				mCallApi.setVoipStateWithPriority(true,networkPriority);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setCallStateRunning(int networkPriority, int callType) {
		try {
			if (mCallApi != null) {
				// Full duplex needs a service version above 0; otherwise callType is dropped and
				// the older priority-only call is used instead.
				if(this.isSupportFullDuplexCall()){
					mCallApiEx.setVoipStateWithPriority(true,networkPriority,callType);
				}else{
					Log.i(TAG, "no support full duplex call");
					mCallApi.setVoipStateWithPriority(true,networkPriority);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setCallStateIdle() {
		try {
			if (mCallApi != null) {
				// Idle is sent as running = false, with the emergency flag cleared.
				mCallApi.setVoipState(false, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	

	public int getNBRssi() {
		try {
			if (mCallApi != null) {
				return mCallApi.getNBRssi();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// -1 means no value could be read.
		return -1;

	}

	public void setRegisterStatus(boolean regis) {
		try {
			if (mCallApi != null) {
				mCallApi.setRegisterStatus(regis);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setPocContactName(String contactName){
		try {
			if (mCallApi != null) {
				mCallApi.setPocContactName(contactName);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean getIsInCallState(){
		try {
			if (mCallApi != null) {
				return mCallApi.getVoipState();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
		
	}

	public void setPocCallingContact(String number,
			String uriName, int callType) {
		// Without full-duplex support, call types 10 and 11 are rewritten to 8 before sending; for
		// example, 11 becomes 8, while 9 and 12 pass through unchanged.
		if(!this.isSupportFullDuplexCall()){
			// full duplex call types fall back to individual call tx
			if(callType>=10
					&& callType<=11){
				Log.i(TAG, "no support full duplex call, call type change to individual call tx");
				callType = 8;
			}
		}
		try {
			// Only the extended API accepts this call; when it is null, nothing is sent.
			if (mCallApiEx != null) {
				mCallApiEx.setPocCallingContact(number,uriName,callType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private boolean isSupportFullDuplexCall(){
		// For example, version 1 enables full duplex but not the ResultInfo queries, while version
		// 2 enables both.
		return mPhoneSdkVersion>0;
	}
	
	private boolean isSupportReturnExistCallNum(){
		return mPhoneSdkVersion>1;
	}
	
	//无sdk_version返回0，新增full duplex返回1，新增isAllowedAcceptCallForCallNum后返回2
	public ResultInfo isAllowedAcceptCallForResultInfo(int callPriority) {
		// The local ResultInfo is used when the service version is below 2 or the extended API is
		// missing; in that case only allowed is filled in and the string stays empty.
		boolean allowed = false;
		ResultInfo resultInfo = new ResultInfo(allowed, "");
		try {
			if(this.isSupportReturnExistCallNum()){
				if (mCallApiEx != null) {
					resultInfo = mCallApiEx.isAllowedAcceptCallForCallNum(callPriority);
				}else{
					allowed = this.isAllowedAcceptCall(callPriority);
					resultInfo.setAllowed(allowed);
				}
			}else{
				allowed = this.isAllowedAcceptCall(callPriority);
				resultInfo.setAllowed(allowed);
			}
		} catch (RemoteException e) {
			// Unlike most methods here, a RemoteException from the extended API is rethrown as an
			// unchecked exception instead of being swallowed.
			throw new RuntimeException(e);
		}
		Log.d(TAG, "isAllowedAcceptCallForResultInfo() --> resultInfo = [" + resultInfo + "]");
		return resultInfo;
	}

	public ResultInfo isAllowedInitiateCallForResultInfo(int callPriority){
		boolean initiate = false;
		// Same decision path as the accept variant, but it falls back to the initiate checks.
		ResultInfo resultInfo = new ResultInfo(initiate, "");
		try {
			if(this.isSupportReturnExistCallNum()){
				if (mCallApiEx != null) {
					resultInfo = mCallApiEx.isAllowedInitiateCallForCallNum(callPriority);
				}else{
					initiate = this.isAllowedInitiateCall(callPriority);
					resultInfo.setAllowed(initiate);
				}
			}else{
				initiate = this.isAllowedInitiateCall(callPriority);
				resultInfo.setAllowed(initiate);
			}
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
		Log.d(TAG, "isAllowedInitiateCallForResultInfo() --> resultInfo = [" + resultInfo + "]");
		return resultInfo;
	}

	/**
	 * Answers each broadcast it receives with a PONG broadcast that carries callApiId under
	 * PONG_ID; the incoming action is not checked.
	 */
	public class PingReceiver extends BroadcastReceiver {

		/**
		 * The constructor is private, so only DrmCallApi can create instances.
		 */
		private PingReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent sendIntent = new Intent(ACTION_THIRD_PARTY_PONG);
			sendIntent.putExtra("PONG_ID", callApiId);
			context.sendBroadcast(sendIntent);

		}

	}
}
