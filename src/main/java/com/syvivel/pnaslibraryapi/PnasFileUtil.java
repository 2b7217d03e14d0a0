/*
 * Static helpers that resolve app storage folders, most by forwarding to ManageUtil, plus a check
 * for whether a path lies in one of several fixed message or log folders and a recursive file
 * remover. The folder helpers that take an account pass the id from PnasUserUtil.getUdn().
 */
package com.syvivel.pnaslibraryapi;

import app.settings.ManageUtil;

import android.content.Context;
import android.text.TextUtils;

import com.dradarex.media.api.utils.StringUtil;

import java.io.File;

/**
 * Static path helpers, most of which delegate to ManageUtil.
 */
public class PnasFileUtil {
	private static final String TAG = "SDK_PnasFileUtil";

	/**
	 * Get directory for video screen shot
	 *
	 * @param ctxt Context
	 * @return directory
	 * @deprecated use {@link ManageUtil#getVideoScreenShotDir(Context)} instead.
	 */
	@Deprecated
	public static File getVideoScreenShootTempFolder(Context ctxt) {
		return ManageUtil.getVideoScreenShotDir(ctxt);
	}

	
	/**
	 * Does a case-insensitive substring match against fixed folder fragments, and null or empty
	 * input returns false. For example, "/sdcard/MPTT/Logs/a.txt" lowercases to a path containing
	 * "mptt/logs/", so it returns true.
	 */
	public static boolean isMpttSecretPath(String path){
		if(TextUtils.isEmpty(path)) {
			return false;
		}
		String lowCasePath = path.toLowerCase();

		if (lowCasePath.contains("mptt/message/") || lowCasePath.contains("mptt/hhzhong/")
				|| lowCasePath.contains("mptt/logs/") || lowCasePath.contains("mptt/log_uploaded/")
				|| lowCasePath.contains("com."+ StringUtil.OldSnaeName +"alkpro.ocean/files/documents/logs/" )
				|| lowCasePath.contains("com."+ StringUtil.SnaeName +".ocean/files/documents/logs/")
				|| lowCasePath.contains("com.lackbread.snae/files/documents/logs/") ){
			return true;
		}

		return false;
	}


	@Deprecated
	public static File getImMessageTempFolder(Context ctxt) {
		return ManageUtil.getImTempDir(ctxt);
	}

	@Deprecated
	public static File getImDecryptFolder(Context ctxt) {
		return ManageUtil.getImDecryptDir(ctxt);
	}

	@Deprecated
	public static File getImEncryptFolder(Context ctxt) {
		// The folder is specific to the current account because its id is passed to ManageUtil.
		return ManageUtil.getMessageDir(ctxt, PnasUserUtil.getInstance().getUdn());
	}

	@Deprecated
	public static File getImEncryptFolder(Context ctxt, String remoteContact) {
		return ManageUtil.getMessageDirForContact(ctxt, PnasUserUtil.getInstance().getUdn(), remoteContact);
	}

	@Deprecated
	public static File getRecordFolder(Context ctxt) {
		return ManageUtil.getRecordsDir(ctxt);
	}

	public static File getRecordSubFolder(Context ctxt, String remoteContact) {
		return ManageUtil.getRecordsDirForContact(ctxt, remoteContact);
	}

	@Deprecated
	public static File getMessageDownloadFolder(Context ctxt) {
		return ManageUtil.getImTempDirAlt(ctxt);
	}

	@Deprecated
	public static File getMessageDownloadSubFolder(Context ctxt, String remoteContact) {
		return ManageUtil.getImTempDirForContact(ctxt, remoteContact);
	}

	@Deprecated
	public static File getMessageUploadFolder(Context ctxt) {
		// Passing null for the contact asks ManageUtil for the upload folder that no single
		// contact owns.
		return ManageUtil.getImTempUpDirForContact(ctxt, null);
	}

	@Deprecated
	public static File getMessageUploadSubFolder(Context ctxt, String remoteContact) {
		return ManageUtil.getImTempUpDirForContact(ctxt, remoteContact);
	}

	public static File getVersionFolder(Context ctxt) {
		return ManageUtil.getVersionDir(ctxt);
	}


	/**
	 * Deletes a single file, or walks a directory and deletes the files under it while leaving the
	 * directories in place. An empty or unreadable directory returns at once, and exceptions are
	 * printed rather than thrown.
	 */
	private static void deleteMpttFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.isFile()) {
				file.delete();
				return;
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					return;
				}
				for (File f : childFile) {
					deleteMpttFile(f.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
