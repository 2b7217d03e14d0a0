/*
 * Central access to app-wide settings and storage locations. Log level, sound clock rate, media
 * quality, auto-close time and keep-alive intervals are read from PreferencesData; some are
 * range-checked and fall back to defaults. The application Context is resolved through
 * PnasApplicationUtil. Directory helpers build paths under the app-specific external Documents
 * folder and create them on demand. The singleton instance holds a ConnectivityManager used to
 * pick Wi-Fi or mobile keep-alive keys, while the path helpers are static and need no instance.
 */
package app.settings;

import app.media.PnasMediaManager;
import app.util2.LogUtil2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ManageUtil {

	/**
	 * These paths are relative to the Documents folder; getSubDir creates the intermediate "logs"
	 * level through mkdirs.
	 */
	public static final String offlineLogPath = "logs" + File.separator + "offline";
	public static final String audioLogPath = "logs" + File.separator + "audio";
	public static final String videoLogPath = "logs" + File.separator + "video";
	public static final String pcmLogPath   = "logs" + File.separator + "pcm";
	public static final String uploadedLogPath = "logs" + File.separator + "log_uploaded";
	public static final String crashLogPath  = "logs" + File.separator + "crash";
	public static final String remoteTempPath  = "logs" + File.separator + "remote_temp";

	public static volatile ManageUtil instance = null;

	/**
	 * Double-checked locking on the class: the volatile field lets the unlocked first check skip
	 * synchronization once the instance exists.
	 */
	public static ManageUtil getInstance(){
		if (instance == null) {
			synchronized (ManageUtil.class) {
				if (instance == null) {
					instance = new ManageUtil();
				}
			}
		}
		return instance;
	}

	public ManageUtil() {
	}

	/**
	 * Initialized during construction, so getContext must already return the application or
	 * construction fails.
	 */
	public final ConnectivityManager connectivityManager =
		(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

	public static Context getContext() {
		return PnasApplicationUtil.getInstance().getApplication();
	}

	public int getLogLevel() {
		// Defaults to 1 when unset. Read and write clamp differently: setLogLevel(9) stores 1, but
		// a stored 9 written elsewhere reads back as 6.
		int level = PreferencesData.getInstance().getIntWithDefault("log_level_new", 1);
		// out-of-range values fall back to the most verbose level
		if (level > 6 || level < 0) {
			level = 6;
		}
		return level;
	}

	public void setLogLevel (int level) {

		if ((level > 6) || (level < 0)) {
			level = 1;
			PreferencesData.getInstance().setInt("log_level_new", level);
		} else {
			PreferencesData.getInstance().setInt("log_level_new", level);
		}
	}

	/**
	 * Parses the stored string. "44100" gives 44100; "0" asks pnasMediaManager for its output rate
	 * with 16000 as fallback. A null or non-numeric value throws NumberFormatException, which is
	 * logged, and 16000 is returned.
	 */
	public long getSndClockRate(PnasMediaManager pnasMediaManager) {
		final String key = "snd_clock_rate";
		String clock = PreferencesData.getInstance().getString(key);
		long defaultRate = 16000;
		long value = defaultRate;
		try {
			value = Integer.parseInt(clock);
			if (value == 0)
				value = pnasMediaManager.getOutputSampleRate(defaultRate);
		} catch(NumberFormatException e) {
			LogUtil2.error("PnasManageUtil", "Clock rate "+clock+" not well formated");
		}
		return value;
	}

	/**
	 * The Wi-Fi key is used only when the active network is Wi-Fi. No active network (null) or any
	 * other type selects the mobile key.
	 */
	public final int selectKeepAliveInterval(String wifi_key, String mobile_key) {
		NetworkInfo ni;
		ni = connectivityManager.getActiveNetworkInfo();

		return (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) ?
				PreferencesData.getInstance().getInteger(wifi_key) :
				PreferencesData.getInstance().getInteger(mobile_key);
	}

	public int getTcpKeepAliveInterval() {
		return selectKeepAliveInterval("tcp_keep_alive_interval_wifi", "tcp_keep_alive_interval_mobile");
	}

	public int getTlsKeepAliveInterval() {
		return selectKeepAliveInterval("tls_keep_alive_interval_wifi", "tls_keep_alive_interval_mobile");
	}

	/**
	 * Returns null if the package manager cannot resolve this app's own package, so callers must
	 * handle null.
	 */
	public static final PackageInfo getPackageInfo2(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil2.error("PnasManageUtil","Impossible to find version of current package !!");
		}
		return pinfo;
	}

	public int getAutoCloseTime() {
		return PreferencesData.getInstance().getInteger("snd_auto_close_time");
	}

	/**
	 * Values 0 to 10 are accepted, and anything else gives 4. Example: "7" gives 7, "12" gives 4
	 * and "abc" is logged and gives 4.
	 */
	public long getMediaQuality() {
		final String key = "snd_media_quality";
		String val = PreferencesData.getInstance().getString(key);
		long value = 4;
		try {
			int tmpVal = Integer.parseInt(val);
			if (tmpVal <= 10 && tmpVal >= 0)
				value = tmpVal;
		} catch(NumberFormatException e) {
			LogUtil2.error("PnasManageUtil", "Audio quality "+val+" not well formated");
		}
		return value;
	}

	public static File getDocumentsDir(Context ctxt) {
		// App-specific external storage, which needs no storage permission and is removed with the
		// app. Android returns null when shared storage is unavailable.
		return ctxt.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
	}
	/**
	 * The base folder and the nested path are created separately. The return value of mkdirs is
	 * not checked, so callers get the path whether or not creation succeeded.
	 */
	public static File getSubDir(Context ctxt, String subFolder) {
		File tmp = getDocumentsDir(ctxt);
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		tmp = new File(tmp.getAbsoluteFile()+File.separator+subFolder);
		tmp.mkdirs();
		return tmp;
	}

	/**
	 * With a null remoteContact the result is the plain subFolder directory, the same as
	 * getSubDir.
	 */
	public static File getContactSubDir(Context ctxt, String subFolder, String remoteContact) {
		File tmp = getDocumentsDir(ctxt);
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		if (remoteContact != null) {
			tmp = new File(tmp.getAbsoluteFile()+File.separator+subFolder+File.separator+remoteContact);
		} else {
			tmp = new File(tmp.getAbsoluteFile()+File.separator+subFolder);
		}
		tmp.mkdirs();
		return tmp;
	}

	public static File getRecordsDir(Context ctxt) {
		return getSubDir(ctxt, "records");
	}

	public static File getRecordsDirForContact(Context ctxt, String remoteContact) {
		File recordsDirForContact = getContactSubDir(ctxt, "records", remoteContact);
		return recordsDirForContact;
	}

	public static File getLogsDir(Context ctxt) {
		return getSubDir(ctxt, "logs");
	}

	public static File getOfflineLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, offlineLogPath);

		return tmp;
	}

	public static File getOfflineLogDirForContact(Context ctxt, String remoteContact) {
		File offlineLogDirForContact = getContactSubDir(ctxt, offlineLogPath, remoteContact);
		return offlineLogDirForContact;
	}

	public static File getCrashLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, crashLogPath);

		return tmp;
	}

	public static File getRemoteTempDir(Context ctxt) {
		File tmp = getSubDir(ctxt, remoteTempPath);

		return tmp;
	}

	public static File getUploadedLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, uploadedLogPath);

		return tmp;
	}

	public static File getAudioLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, audioLogPath);

		return tmp;
	}

	public static File getVideoLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, videoLogPath);

		return tmp;
	}

	public static File getPcmLogDir(Context ctxt) {
		File tmp = getSubDir(ctxt, pcmLogPath);

		return tmp;
	}

	public static File getVideoScreenShotDir(Context ctxt) {
		File tmp = getSubDir(ctxt, "VideoScreenShoot");

		return tmp;
	}

	public static File getImTempDir(Context ctxt) {
		File tmp = getSubDir(ctxt, ".im_temp");

		return tmp;
	}

	public static File getImTempDirForContact(Context ctxt, String remoteContact) {
		File tmp = getContactSubDir(ctxt, ".im_temp", remoteContact);

		return tmp;
	}

	/**
	 * Resolves to the same ".im_temp" path as getImTempDir.
	 */
	public static File getImTempDirAlt(Context ctxt) {
		File tmp = getSubDir(ctxt, ".im_temp");

		return tmp;
	}

	public static File getImTempUpDirForContact(Context ctxt, String remoteContact) {
		File tmp = getContactSubDir(ctxt, ".im_temp_up", remoteContact);

		return tmp;
	}

	public static File getImDecryptDir(Context ctxt) {
		File tmp = getSubDir(ctxt, "im_decrypt");

		return tmp;
	}

	public static File getImThumbDir(Context ctxt) {
		File tmp = getSubDir(ctxt, ".im_trumb");

		return tmp;
	}

	public static File getImThumbDirForContact(Context ctxt, String remoteContact) {
		File imThumbDirForContact = getContactSubDir(ctxt, ".im_trumb", remoteContact);
		return imThumbDirForContact;
	}

	/**
	 * Returns null for a null or empty cu. Only the base Documents folder is created in that case.
	 */
	public static File getMessageDir(Context ctxt, String cu) {
		File tmp = getDocumentsDir(ctxt);
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		if(!TextUtils.isEmpty(cu)) {
			tmp = new File(tmp.getAbsoluteFile()+File.separator+"message"+File.separator+cu);
			tmp.mkdirs();
			return tmp;
		} else {
			return null;
		}
	}

	/**
	 * Unlike getMessageDir, this never returns null: if cu or remoteContact is empty it falls back
	 * to the shared "message" root.
	 */
	public static File getMessageDirForContact(Context ctxt, String cu, String remoteContact) {
		File tmp = getDocumentsDir(ctxt);
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		if(!TextUtils.isEmpty(cu) && !TextUtils.isEmpty(remoteContact)) {
			tmp = new File(tmp.getAbsoluteFile()+File.separator+"message"+File.separator+cu+File.separator+remoteContact);
			tmp.mkdirs();
			return tmp;
		} else {
			tmp = new File(tmp.getAbsoluteFile()+File.separator+"message");
			tmp.mkdirs();
			return tmp;
		}
	}

	/**
	 * Name is an optional "pjsip" prefix, then "crash_logs_", a timestamp in pattern
	 * yy-MM-dd_kkmmss (kk is hour 01–24) and ".txt". Two calls in the same second produce the same
	 * name.
	 */
	public static File createCrashLogFile(Context ctxt, boolean isPjsip) {
		File crashDir = getCrashLogDir(ctxt);
		// getCrashLogDir has already attempted creation; this retries when the directory still
		// does not exist.
		if (!crashDir.exists()) {
			crashDir.mkdir();
		}

		Date d = new Date();

		StringBuffer crashFileName = new StringBuffer();
		if (isPjsip) {
			crashFileName.append("pjsip");
		}
		crashFileName.append("crash_logs_");
		crashFileName.append(DateFormat.format("yy-MM-dd_kkmmss", d));
		crashFileName.append(".txt");
		File tmp = new File(crashDir.getAbsoluteFile()+File.separator+crashFileName.toString());

		try {
			// createNewFile returns false without error when the file exists. An IOException is
			// logged, and the File is returned either way.
			tmp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil2.error("PnasManageUtil", "make file failure: "+ crashDir.getAbsoluteFile()+File.separator+crashFileName.toString());
		}
		return tmp;
	}

	/**
	 * Internal app storage, unlike the external Documents tree used by the other helpers.
	 */
	public static File getFilesDir(Context ctxt) {
		return ctxt.getFilesDir();
	}

	public static File getVersionDir(Context ctxt) {
		File tmp = getSubDir(ctxt, "version");
		return tmp;
	}

	/**
	 * Same as getDocumentsDir, but takes the application Context itself, so callers need none.
	 */
	public static File getDocumentsRootDir() {
		return getDocumentsDir(PnasApplicationUtil.getInstance().getApplication());
	}
}
