/*
 * Runs an app version check, then an optional download and install, and reports each outcome to a
 * listener as an int code. checkVersionBySn or checkVersionByUdn stores the credential and
 * listener, and initDmsHelper registers on EventBus. The helper then connects. A successful
 * connect calls VersionUpdater.checkVersion tagged with instanceId. The reply arrives as a
 * VersionCheckEvent, filtered by that id, and may show an update dialog. Progress and finish
 * events then drive a progress dialog and the final code. release undoes the registration and
 * drops the helper.
 */
package app.config;

import app.download.VersionUpdater;
import app.download.event.VersionCheckEvent;
import app.download.event.DownloadFinishEvent;
import app.download.event.DownloadProgressEvent;
import app.download.event.DownloadStartEvent;
import app.ui.dialog.CustomDialog;
import app.util.ServerConfig;
import app.util2.LogUtil2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.ui.SplashActivity;
import com.syvivel.pnas.dms.DmsHelper;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本检查工具类
 * 应用升级流程：
 * 1.更新检查（联网检测版本相关信息，是否需要更新及版本相关的详细信息）
 * 2.下载更新	（联网下载最新软件包）
 * 3.安装更新	（安装升级包）

 */
public class VersionChecker {
	/** 对话框状态监听器 */
	public interface UpdateListener {
		/**
		 * Codes sent: -1 connect failure, 0 or 1 from a non-positive check, 2 cancelled, 3 network
		 * error, 4 checksum failure, 5 invalid data, 6 install started.
		 */
		void onDownloadResult(int result, boolean isForceUpdate);
	}

	/**
	 * Starts at 10, so the first instance gets 11. Each instance gets a distinct id used to ignore
	 * check events meant for others.
	 */
	public static final AtomicInteger sequenceCounter = new AtomicInteger(10);

	public Context context;
	public UpdateListener listener;
	public DmsHelper dmsHelper;
	public Dialog progressDialog;
	public TextView progressText;
	public String errorMessage = ""; //error tip message
	public final int instanceId;
	/**
	 * Each check method fills one of these two; both go to setVersionCredential, so the other may
	 * still be null.
	 */
	public String serialNumber = null;
	public String udn = null;

	public VersionChecker(Context context) {
		this.context = context;
		instanceId = sequenceCounter.incrementAndGet();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 初始化DmsHelper
	 */
	public final void initDmsHelper() {
		// Tying registration to a null helper keeps EventBus from registering this subscriber
		// twice, which it rejects. Later checks reuse the same helper and callbacks until release.
		if (dmsHelper == null) {
			EventBus.getDefault().register(this);
			dmsHelper = new DmsHelper(context.getApplicationContext());
			dmsHelper.setConnectListener(new DmsHelper.IDmsConnectListener() {
				@Override
				public void onResult(int retCode, String errorTips) {
					if (dmsHelper == null) {//clean后，接口在此回调
						return;
					}
					LogUtil2.info("VersionHelper", "dmsHelper.setConnectListener onResult: errorCode=" + retCode + ", errorMsg=" + errorTips);
					// A non-zero code fails the check with the helper's tip text. Zero continues
					// with the version query, tagged with instanceId for matching in
					// onCheckVersion.
					if (retCode != 0) {
						resetState();
						errorMessage = errorTips;
						notifyResult(-1, false);
					} else {
						LogUtil2.debug("VersionHelper", "checkVersion.");
						VersionUpdater.getInstance().setVersionCredential(serialNumber, udn);
						VersionUpdater.getInstance().checkVersion(PnasApplicationUtil.getInstance().getApplication(), instanceId);
					}
				}

				@Override
				public void onUpdateEntryAddress(String entryAddresses, String entryStandbyAddresss) {
					LogUtil2.debug("VersionHelper","update entry address:" + entryAddresses + ", " + entryStandbyAddresss);
					String updateMainIp = ServerConfig.getInstance().getIp();
					String updateMainPort = ServerConfig.getInstance().getPort();
					String updateBackIp = ServerConfig.getInstance().getIp2();
					String updateBackPort = ServerConfig.getInstance().getPort2();

					// An empty ip and port leave the string "", so an empty entry address compares
					// equal. An ip "a" with port "80" gives "a:80".
					String oriMainServer = "";
					String oriBackServer = "";
					if (!TextUtils.isEmpty(updateMainIp) || !TextUtils.isEmpty(updateMainPort)) {
						oriMainServer = updateMainIp + ":" + updateMainPort;
					}
					if (!TextUtils.isEmpty(updateBackIp) || !TextUtils.isEmpty(updateBackPort)) {
						oriBackServer = updateBackIp + ":" + updateBackPort;
					}
					// Nothing is backed up or written when both addresses already match.
					if(oriMainServer.equals(entryAddresses) && oriBackServer.equals(entryStandbyAddresss)) {
						return;
					}

					ServerConfig.getInstance().backupConfig();
					if (!oriMainServer.equals(entryAddresses)) {
						// Only a value splitting into exactly two parts replaces the main ip and
						// port; otherwise the old ones are kept.
						String[] tempStr = entryAddresses.split(":");
						if (tempStr.length == 2) {
							updateMainIp = tempStr[0];
							updateMainPort = tempStr[1];
						}
					}
					if (!oriBackServer.equals(entryStandbyAddresss)) {
						// An empty standby address clears the backup ip and port.
						if (TextUtils.isEmpty(entryStandbyAddresss)) {
							updateBackIp = "";
							updateBackPort = "";
						} else {
							String[] tempStr = entryStandbyAddresss.split(":");
							if (tempStr.length == 2) {
								updateBackIp = tempStr[0];
								updateBackPort = tempStr[1];
							}
						}
					}

					// Both changed writes the pair, only main changed writes main, and the else
					// branch covers only backup changed, since equal pairs returned earlier.
					if (!oriMainServer.equals(entryAddresses) && !oriBackServer.equals(entryStandbyAddresss)) {
						ServerConfig.getInstance().writeIpPortPair(updateMainIp, updateMainPort, updateBackIp, updateBackPort);
					} else if (!oriMainServer.equals(entryAddresses)) {
						ServerConfig.getInstance().writeIpPort(updateMainIp, updateMainPort);
					} else {
						ServerConfig.getInstance().writeIp2Port2(updateBackIp, updateBackPort);
					}

				}

				@Override
				public void onUpdateEntryDomain(String domain, String standbyDomain, int port, int standbyPort) {
					// Domain updates are only logged, and only when domain-first is configured;
					// nothing is stored.
					if (!PnasConfigUtil.getInstance().isDomainFirst()) {
						LogUtil2.debug("VersionHelper","no use domain!");
						return;
					}
					LogUtil2.debug("VersionHelper","update entry domain:" + domain + ", " + standbyDomain);
				}
			});
		}
	}

	public final void prepareCheck() {

	}

	public final void resetState() {

	}

	/**
	 * The listener must be a SplashActivity.VersionCheckCallback or the cast throws. A null
	 * listener, such as after release, drops the result.
	 */
	public final void notifyResult(int state, boolean forceUpdate) {
		if (listener != null) {
			((SplashActivity.VersionCheckCallback)listener).onDownloadResult(state, forceUpdate);
		}
	}

	@SuppressWarnings("unused")
	public void checkVersionBySn(String entryUri, String entryStandbyUri,String certPath, UpdateListener listener) {
		// The certPath argument is stored and sent as the serial number. This path passes 4 where
		// the UDN path passes 3.
		serialNumber = certPath;
		this.listener = listener;
		initDmsHelper();
		prepareCheck();
		dmsHelper.ensureDmsConnectForVersion(0, 4, entryUri, entryStandbyUri, serialNumber);
	}

	public void checkVersionByUdn(String entryUri, String entryStandbyUri,String udn, UpdateListener listener) {
		this.udn = udn;
		this.listener = listener;
		initDmsHelper();
		prepareCheck();
		dmsHelper.ensureDmsConnectForVersion(0, 3, entryUri, entryStandbyUri, udn);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckVersion(VersionCheckEvent event) {
		// Events for other instances' request ids are ignored.
		if (event.getRequestId() != instanceId)
			return;

		LogUtil2.debug("VersionHelper", "checkVersion result:" + event.getResult());
		resetState();
		// A positive result is passed to the dialog as its state. A result of 0 reports 1 and a
		// negative one reports 0.
		if (event.getResult() > 0) {
			showUpdateDialog(event.getResult(), event.getVersionInfo());
		} else {
			notifyResult((event.getResult() == 0 ? 1 : 0), false);
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVersionDownloadStart(DownloadStartEvent event) {

	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVersionDownloadProgress(DownloadProgressEvent event) {
		if (progressText != null) {
			// The int cast drops any fraction, so 42.7 shows "42%".
			progressText.setText((int) event.getProgress() + "%");
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVersionDownloadFinish(DownloadFinishEvent event) {
		// The progress dialog is closed before the result is mapped, whatever the outcome.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			progressText = null;
		}
		// Finish results map as 0 to install then 6, 1 to 4, 2 to 5, and anything else to 3.
		// Failures also set errorMessage.
		if (event.getResult() == 0) {
			VersionUpdater.getInstance().installApk(PnasApplicationUtil.getInstance().getApplication());
			notifyResult(6, event.getVersionInfo().forceUpdate);
		} else if(event.getResult() == 1) {
			errorMessage = context.getString(R.string.md5_check_failure);
			notifyResult(4, event.getVersionInfo().forceUpdate);
		} else if(event.getResult() == 2){
			errorMessage = context.getString(R.string.version_data_invalid);
			notifyResult(5, event.getVersionInfo().forceUpdate);
		} else {
			errorMessage = context.getString(R.string.server_network_invalid);
			notifyResult(3, event.getVersionInfo().forceUpdate);
		}
	}

	public void showUpdateDialog(final int state, final VersionUpdater.VersionInfo versionInfo) {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
		builder.setMessage(R.string.new_revision_available);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.press_to_download, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// State 3 installs at once without downloading. Any other state
								// downloads and opens the progress dialog that the progress events
								// update.
								if(state == 3) {
									VersionUpdater.getInstance().installApk(context);
									notifyResult(6, versionInfo.forceUpdate);
								}else {
									LogUtil2.debug("VersionHelper", "download apk!");
									VersionUpdater.getInstance().downloadApk(context.getApplicationContext());
									showDownloadingDialog(context, R.string.version_downloading);
								}
							}
						});
		// A forced update gets no cancel button, so the only choice is download or install.
		if(!versionInfo.forceUpdate) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notifyResult(2, versionInfo.forceUpdate);
					}
				});
		}
		builder.createAndShow(!versionInfo.forceUpdate);
	}

	public void showDownloadingDialog(Context context, int content) {
		// The dialog is not cancelable, so only a finish event or release closes it.
		progressDialog = new Dialog(context, R.style.MyDialog);
		progressDialog.setContentView(R.layout.downloading);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressText = (TextView)progressDialog.findViewById(R.id.progressText);
		if (progressText != null) {
			// Shows the string resource until the first progress event replaces it with a
			// percentage.
			progressText.setText(content);
		}
		progressDialog.show();
	}

	public void release(){
		// Does nothing unless initDmsHelper ran. Clearing the listener and helper makes a late
		// onResult return early and drop any result.
		if(dmsHelper != null){
			EventBus.getDefault().unregister(this);
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
				progressText = null;
			}
			listener = null;
			dmsHelper.clean();
			dmsHelper = null;
		}
	}
}
