/*
 * Fetches a configuration profile from a DMS server, picking and retrying among candidate
 * addresses, then saves what comes back to preferences and reports the outcome to listeners. The
 * login and version entry points build a list of at most two addresses. asynGetDmsConfig then
 * starts each request on a fresh DmsManager and remembers its tag, so the anonymous listener
 * ignores replies from an earlier request. On failure the listener picks a path by error code:
 * retry the same server on its https port, move to the next list entry (a timer restarts the list
 * after each full round), or swap between stored master and slave addresses. On success it saves
 * the profile fields and option features, then passes entry addresses, domains and the TCF address
 * to the callbacks.
 */
package com.syvivel.pnas.dms;

import app.util2.LogUtil2;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.timer.TimerUtil;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvivel.pnas.dms.param.DmsInputParam;
import com.syvivel.pnas.dms.parse.UeProfileBean;
import com.syvivel.pnas.dms.parse.WebMapConfig;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DmsHelper implements TimerUtil.TimeoutListener {
	private static final String THIS_FILE = "DmsHelper";

	/**
	 * Replaced on every request by asynGetDmsConfig, which quits the previous manager first; null
	 * until the first request.
	 */
	private DmsManager mDmsManager; // the reference to the current handle
	private final Context mContext;
	/**
	 * Filled only by loadServerList, old address before new and never the same address twice.
	 * getServer reads it modulo its size, so serverIndex may run past its end.
	 */
	private final List<String> serverList = new ArrayList<String>(); // dms or entry server addr
	/**
	 * Counts attempts in the current cycle rather than holding a list position; the ensure methods
	 * reset it to 0 and switchNextServer raises it.
	 */
	private int serverIndex;
	/**
	 * tryNextServer stops once serverIndex + 1 reaches this. Login with requestMultiInOneReq keeps
	 * Integer.MAX_VALUE, so rounds keep repeating; the other cases allow one pass over the list.
	 */
	private int serverListAccessMaxCount = Integer.MAX_VALUE; // affect requestMultiInOneReq
	private boolean requestMultiInOneReq = true;
	/**
	 * Tag of the current DmsManager, compared in onGetConfig to drop stale replies.
	 */
	private int mCurTag;
	/**
	 * Milliseconds.
	 */
	private final int RoundInterval = 3000; // every 3s switch server.
	/**
	 * Set by asynGetDmsConfig before each request, so it is null only before the first one.
	 */
	private DmsInputParam lastInputParam; // may be null.
	private IDmsConnectListener mConnectListener;
	private boolean notifyErrorResult = true;
	/**
	 * Set while the current request targets the https-port address, and cleared by the ensure
	 * methods and switchNextServer, so each server gets at most one https retry.
	 */
	private boolean tryHttpsPort = false; // have tried https port?
	private ITcfLoginCallback mLoginCallback;

	private final DmsManager.IDmsRequestListener mListener = new DmsManager.IDmsRequestListener() {
		@Override
		public void onGetConfig(int tag, UeProfileBean bean) {
			// Example: request A had tag 5 and a later switch created tag 6, so A's late reply
			// with tag 5 returns here.
			if (null == mDmsManager || mCurTag != tag) {
				LogUtil2.debug(THIS_FILE, "this is old ack, not use!");
				return;
			}
			LogUtil2.debug(THIS_FILE, "DMS onGetConfig " + (bean != null ? "succ" : "failed"));
			if (bean != null) {
				// Records the server that just answered.
				PreferencesData.getInstance().setString("RedundancySystemLastDms", lastInputParam.getServer());
				processDMSData(bean);
				if (mConnectListener != null) {
					// Entry addresses are sent only when a master https server is present; a slave
					// value that is not an IP address is sent as an empty string.
					if (!TextUtils.isEmpty(bean.serverIP.RedundMasterHttpsServer)) {
						String slaveEntryAddress = bean.serverIP.RedundSlaveHttpsServer;
						if (!DmsManager.isIpAddr(slaveEntryAddress)) {
							slaveEntryAddress = "";
						}
						mConnectListener.onUpdateEntryAddress(bean.serverIP.RedundMasterHttpsServer, slaveEntryAddress);
					}
					if(PnasConfigUtil.getInstance().isDomainFirst()) {
						// 域名优先
						mConnectListener.onUpdateEntryDomain(bean.serverIP.localrealm, bean.serverIP.peerrealm, bean.serverIP.dmshttpport, bean.serverIP.dmshttpsport);
					}
					// Success is reported after processDMSData has saved the profile, so the
					// listener can read the new preferences.
					mConnectListener.onResult(0, ""); // successful
				}
				if (mLoginCallback != null) {
					mLoginCallback.notifyTcfServerAddr(bean.serverIP.tcf_server_1);
				}
			} else if (mDmsManager.getLastErrCode() != 2010 && mDmsManager.getLastErrCode() != 2011) {
				if (mDmsManager.getLastErrCode() == 2020) {
					// retry the same server on its https port
					if (!tryHttpsPort(lastInputParam)) {
						if (mConnectListener != null) {
							mConnectListener.onResult(1001, mContext.getString(ErrorCode.getErrorStringID(1001)));
						}
					}
				} else if (mConnectListener != null) {
					// A false result covers both an exhausted list and a delayed round that has
					// been scheduled. In both cases the error is reported now, even though the
					// timer may start another request later.
					boolean bTry = tryNextServer(lastInputParam);
					if (!bTry) {
						mConnectListener.onResult(mDmsManager.getLastErrCode(), mContext.getString(ErrorCode.getErrorStringID(mDmsManager.getLastErrCode())));
					}
				}
			} else {
				// switch between master and slave dms; 2011 means the domain addresses are used
				boolean isDomain = false;
				if (mDmsManager.getLastErrCode() == 2011) {
					isDomain = true;
				}
				// The swap targets master/slave IP addresses, or the saved domain pair when the
				// code is 2011; if there is nothing to swap to, 1001 is reported.
				boolean bTry = trySwitchMasterSlaveServer(lastInputParam, isDomain);
				if (!bTry) {
					if (mConnectListener != null) {
						mConnectListener.onResult(1001, mContext.getString(ErrorCode.getErrorStringID(1001)));
					}
				}
			}
		}
	};

	public DmsHelper(Context ctx) {
		// Holds the application context so the helper does not keep an activity alive.
		mContext = ctx.getApplicationContext();
		LogUtil2.debug(THIS_FILE, "create DmsHelper");
	}

	public DmsHelper(Context ctx, ITcfLoginCallback callback) {
		mContext = ctx.getApplicationContext();
		this.mLoginCallback = callback;
		LogUtil2.debug(THIS_FILE, "create DmsHelper2");
	}

	public void setLoginCallback(ITcfLoginCallback callback) {
		this.mLoginCallback = callback;
	}


	public void setConnectListener(IDmsConnectListener listener) {
		this.mConnectListener = listener;
	}

	private void delaySwitchServer(int delayMS) {
		//在延迟之后，自动切换，执行下一个服务器
		TimerUtil.getInstance().addListener2(this);
		LogUtil2.debug(THIS_FILE, "delaySwitchServer delay: " + delayMS);
		TimerUtil.getInstance().startAlarmTimer(16384, delayMS);
	}

	/**
	 * implements for TimeoutListener
	 */
	@Override
	public void onTimeout(int timerID) {
		switch (timerID) {
			case 16384: {
				// Only timer 16384 is handled, and only once a request has been made.
				if (lastInputParam != null) {
					TimerUtil.getInstance().removeListener2(this);
					LogUtil2.debug(THIS_FILE, "onTimeout. switch next server.");
					switchNextServer(lastInputParam);
				}
				break;
			}
		}
	}

	/**
	 * onResult receives 0 and an empty string on success, otherwise an error code and its resource
	 * text.
	 */
	public interface IDmsConnectListener {
		void onResult(final int result, final String errStr);

		void onUpdateEntryAddress(final String masterAddress, final String slaveAddress);

		void onUpdateEntryDomain(String domain, String domainOther, int dmshttpport, int dmshttpsport);
	}

	public interface ITcfLoginCallback {
		void notifyTcfServerAddr(String addr);
	}

	/**
	 * 进行login dms连接的dms地址选择入口
	 */
	public void ensureDmsConnectForLogin(int regBusinessType, int regType, final String oldDmsServer,
			final String newDmsSerer, final String username, boolean requestMultiInOneReq) {
		LogUtil2.debug(THIS_FILE, "ensureDmsConnectForLogin, now connecting...");

		loadServerList(oldDmsServer, newDmsSerer);
		// The list is empty when neither input is a usable address, so 2030 is reported and no
		// request is sent.
		if (serverList.size() <= 0) {
			if (mConnectListener != null) {
				mConnectListener.onResult(2030, mContext.getString(ErrorCode.getErrorStringID(2030)));
			}
			return;
		}
		serverIndex = 0;
		// Example: login without multi mode on list [A, B] gets a limit of 2, so it stops after
		// one pass.
		serverListAccessMaxCount = requestMultiInOneReq ? Integer.MAX_VALUE : serverList.size();
		// With two servers the multi flag is forced false whatever the argument; with one server
		// it takes the argument and turns error notification on.
		if(this.serverList.size() < 2) {
			this.requestMultiInOneReq = requestMultiInOneReq;
			this.notifyErrorResult = true;
		} else {
			this.requestMultiInOneReq = false;
		}

		DmsInputParam inputParam = new DmsInputParam(regBusinessType, regType, getServer(serverIndex), username);
		tryHttpsPort = false;
		asynGetDmsConfig(inputParam);
	}

	public void ensureDmsConnectForVersion(int regBusinessType,int regType, final String oldDmsServer,
			final String newDmsSerer, final String username) {
		LogUtil2.debug(THIS_FILE, "ensureDmsConnectForVersion, now connecting...");

		loadServerList(oldDmsServer, newDmsSerer);
		if (serverList.size() <= 0) {
			if (mConnectListener != null) {
				mConnectListener.onResult(2030, mContext.getString(ErrorCode.getErrorStringID(2030)));
			}
			return;
		}
		// A version lookup always makes a single pass without the multi flag.
		serverListAccessMaxCount = serverList.size();
		requestMultiInOneReq = false;
		serverIndex = 0;
		DmsInputParam inputParam = new DmsInputParam(regBusinessType, regType, getServer(serverIndex), username);
		tryHttpsPort = false;
		asynGetDmsConfig(inputParam);
	}

	// 创建dms连接列表。
	private void loadServerList(final String oldDmsServer, final String newDmsServer) {
		LogUtil2.debug(THIS_FILE, "loadServerList:" + oldDmsServer + ", " + newDmsServer);

		serverList.clear();

		// 域名优先
		if(PnasConfigUtil.getInstance().isDomainFirst()) {
			// ip或域名均可使用
			if (DmsManager.isIpAddr(oldDmsServer) || DmsManager.isDomain(oldDmsServer)) {
				serverList.add(oldDmsServer);
			}
			// When new equals old, the list keeps a single entry.
			if ((DmsManager.isIpAddr(newDmsServer) || DmsManager.isDomain(newDmsServer)) && !newDmsServer.equals(oldDmsServer)) {
				serverList.add(newDmsServer);
			}
		}
		else {
			// 只使用ip
			if (DmsManager.isIpAddr(oldDmsServer)) {
				serverList.add(oldDmsServer);
			}
			if (DmsManager.isIpAddr(newDmsServer) && !newDmsServer.equals(oldDmsServer)) {
				serverList.add(newDmsServer);
			}
		}
	}

	// return false: every server tried.
	// true: not tried.
	private boolean tryNextServer(DmsInputParam oldInputParam) {
		// Trace on [A, B] with no limit: index 0 fails, (0+1)%2 is not 0, so it goes to B at index
		// 1. B fails, (1+1)%2 is 0, so a 3 s round starts and the timer then moves to index 2,
		// which is A. With a limit of 2, B's failure stops at the second check. A single server
		// passes the first check only after its https retry.
		if (serverList.size() <= 1 && !tryHttpsPort) {
			return false;
		} else if (serverIndex + 1 >= serverListAccessMaxCount) {
			LogUtil2.debug(THIS_FILE, "Every server tries. serverIndex:" + serverIndex);
			return false;
		} else if ((serverIndex + 1) % serverList.size() == 0) {
			// 一轮都失败了，延迟后再重试。
			LogUtil2.debug(THIS_FILE, "Every server tries. try again after a while." + (tryHttpsPort ? " is try https port." : ""));
			delaySwitchServer(RoundInterval);

			return false;
		}

		// else
		switchNextServer(oldInputParam);
		return true;
	}

	private String getServer(int index) {
		// Wraps the attempt count onto the list, e.g. index 3 on two servers gives the second
		// entry.
		return serverList.get(index % serverList.size());
	}

	private void switchNextServer(DmsInputParam oldInputParam) {
		++serverIndex;
		// Each step builds a fresh request with a plain address and clears the https state.
		DmsInputParam inputParam = new DmsInputParam(oldInputParam, getServer(serverIndex));
		LogUtil2.debug(THIS_FILE, "switch to next dms server:" + getServer(serverIndex));
		tryHttpsPort = false;
		asynGetDmsConfig(inputParam);
	}

	// 切换dms服务器。
	// 返回false，说明没有其他dms可以切换。
	public boolean trySwitchMasterSlaveServer(DmsInputParam oldInputParam, final boolean isDomain) {
		// Reads addresses saved by processDMSData; the domain values already carry a port. Unlike
		// switchNextServer, this leaves serverIndex and tryHttpsPort untouched.
		String dmsMaster = PreferencesData.getInstance().getString("RedundancySystemMasterDms");
		String dmsSlave = PreferencesData.getInstance().getString("RedundancySystemSlaveDms");

		// 如果是域名，就切换域名
		if (isDomain) {
			dmsMaster = PreferencesData.getInstance().getString("real_domain");
			dmsSlave = PreferencesData.getInstance().getString("real_domain_other");
		}

		if (oldInputParam != null) {
			String destServer = "";
			String oldServer = oldInputParam.getServer();
			// Example: if the old server is the master and the slave is set and different, it goes
			// to the slave; if the old server matches neither, the master wins when it is set. If
			// nothing is picked, no request is sent.
			if (oldServer.equals(dmsMaster)) {
				// slave can not be empty and not equal to last server
				if (!TextUtils.isEmpty(dmsSlave) && !oldServer.equals(dmsSlave)) {
					destServer = dmsSlave;
				}
			} else if (oldServer.equals(dmsSlave)) {
				// master can not be empty and not equal to last server
				if (!TextUtils.isEmpty(dmsMaster) && !oldServer.equals(dmsMaster)) {
					destServer = dmsMaster;
				}
			} else {
				// old server is neither master nor slave.
				// only return first not empty
				if (!TextUtils.isEmpty(dmsMaster)) {
					destServer = dmsMaster;
				} else if (!TextUtils.isEmpty(dmsSlave)) {
					destServer = dmsSlave;
				}
			}

			if (!TextUtils.isEmpty(destServer)) {
				DmsInputParam inputParam = new DmsInputParam(oldInputParam, destServer);
				LogUtil2.debug(THIS_FILE, "switch to new dms server:" + destServer);
				asynGetDmsConfig(inputParam);

				return true;
			}
		}

		LogUtil2.error(THIS_FILE, "switch dms server failed");
		return false;
	}

	//注意，这里只是生成服务器地址，而端口是否支持https，需要拿到dmshttpsport才可以判断
	private String getHttpsServer(String oldServer) {
		int nPos = oldServer.indexOf(":");
		if (nPos != -1) {
			String tempSrv = oldServer.substring(nPos + 1);
			int nPort = Integer.parseInt(tempSrv);
			//http+2为https端口
			nPort += 2;
			return oldServer.substring(0, nPos + 1) + nPort;

		}
		return null;
	}

	public boolean tryHttpsPort(DmsInputParam oldInputParam) {
		// Only one https attempt is made until a reset clears the flag.
		if (this.tryHttpsPort) {
			return false;
		}

		String httpsServer = getHttpsServer(oldInputParam.getServer());
		if (httpsServer != null) {
			DmsInputParam inputParam = new DmsInputParam(oldInputParam, httpsServer);
			LogUtil2.debug(THIS_FILE, "try switch to https server:" + httpsServer);

			// The flag is set before the request so that setReqFlags passes it on.
			tryHttpsPort = true;
			asynGetDmsConfig(inputParam);
			return true;
		}
		return false;
	}

	private void processDMSData(final UeProfileBean bean) {
		//记忆
		// IP地址校验
		PreferencesData.getInstance().setString("shared_pref_valure_server_dms_tcf1",
				DmsManager.isIpAddr(bean.serverIP.tcf_server_1) ? bean.serverIP.tcf_server_1 : "");
		if (DmsManager.isIpAddr(bean.serverIP.RedundMasterHttpsServer)) {
			PreferencesData.getInstance().setString("RedundancySystemMasterDms", bean.serverIP.RedundMasterHttpsServer);
		}
		if (DmsManager.isIpAddr(bean.serverIP.RedundSlaveHttpsServer)) {
			PreferencesData.getInstance().setString("RedundancySystemSlaveDms", bean.serverIP.RedundSlaveHttpsServer);
		}

		if (PnasConfigUtil.getInstance().isDomainFirst()) {
			// 落地domain基础信息
			int dmshttpsport = bean.serverIP.dmshttpport;
			if (PnasConfigUtil.getInstance().getUseHttps()) {
				// 使用https请求
				dmshttpsport = bean.serverIP.dmshttpsport;
			}

			if (DmsManager.isDomain(bean.serverIP.localrealm)) {
				// maybe contain dmshttpsport == 0
				PreferencesData.getInstance().setString("real_domain", bean.serverIP.localrealm + ":" + dmshttpsport);
			}
			if (DmsManager.isDomain(bean.serverIP.peerrealm)) {
				// maybe contain dmshttpsport ==0
				PreferencesData.getInstance().setString("real_domain_other", bean.serverIP.peerrealm + ":" + dmshttpsport);
			}
		}


		// 检查版本信息
		if(DmsManager.isIpAddr(bean.serverIP.app_version_server)) {
			// Takes the first two colon-separated parts as host and port.
			String[] items = bean.serverIP.app_version_server.split(":");
			PreferencesData.getInstance().setString("app_version_server",
					items[0]);
			PreferencesData.getInstance().setInt("app_version_port",
					Integer.valueOf(items[1]));
		} else {
			// Clears both values, so an old version server is not reused.
			PreferencesData.getInstance().setString("app_version_server", "");
			PreferencesData.getInstance().setInt("app_version_port", 0);
		}

		if (DmsManager.isIpAddr(bean.serverIP.Wssa_server)) {
			PreferencesData.getInstance().setString("WebSocketIpAddress", bean.serverIP.Wssa_server);
		}

		Map<String, String> optionFeatureMap = bean.getOptionFeatures();
		if (optionFeatureMap != null && optionFeatureMap.size() > 0) {
			processOptionFeatures(optionFeatureMap);
		}

	}

	private void processOptionFeatures(Map<String, String> optionFeatureMap) {
		//组织架构开关值为0时存为true
		if (optionFeatureMap.containsKey("Organize_Switch")) {
			String orgSwitchVal = optionFeatureMap.get("Organize_Switch");
			// "0" stores true; any other value, including null, stores false.
			SettingData.setBoolean("Key_Organize_Switch", "0".equals(orgSwitchVal));
		}
		if(optionFeatureMap.containsKey("WebMap_Config")) {
			String webMapConfig = optionFeatureMap.get("WebMap_Config");
			try {
				// The raw string is saved only when it parses to a non-null object. A parse
				// failure is caught and printed, and the earlier stored value stays.
				Gson gson = new Gson();
				WebMapConfig webMapConfigJson = gson.fromJson(webMapConfig, WebMapConfig.class);
				if(webMapConfigJson != null) {
					UserData.putString("Key_Web_Map_Config", webMapConfig);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// quits the previous request and starts a new one
	private void asynGetDmsConfig(final DmsInputParam inputParam) {
		if (mDmsManager != null) {
			// Quitting the old manager and then taking a new tag makes any late reply from it
			// stale.
			mDmsManager.quit();
		}
		mDmsManager = new DmsManager(mContext, mListener);
		mCurTag = mDmsManager.getTag();

		lastInputParam = inputParam;

		// Passes the current field values, so callers must set the flags before calling here.
		mDmsManager.setReqFlags(requestMultiInOneReq, Integer.MAX_VALUE, notifyErrorResult, tryHttpsPort);
		mDmsManager.asynGetDmsConfig(inputParam);
	}

	public int getLastRegType(){
		// Returns 0 before any request has been made.
		return lastInputParam!= null ? lastInputParam.getRegType() : 0;
	}
	public int getLastRegBusinessType(){
		return lastInputParam!= null ? lastInputParam.getRegBusinessType() : 0;
	}
	public void clean() {
	}
}
