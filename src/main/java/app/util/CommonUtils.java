/*
 * Static UI and data helpers. They format timestamps as day-relative strings, keep one shared
 * full-screen loading dialog, and show warning dialogs. They also order contact lists, detect an
 * ongoing video call, and list document-type files from MediaStore. Only the loading dialog holds
 * state: showStunDialog replaces any dialog already shown, and dismissStunDialog clears it.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.entity.FileInfo;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.util2.LogUtil2;

public class CommonUtils {
	public static String tag = "Util";

	/**
	 * A null time gives ""; each call builds its own SimpleDateFormat in the default zone.
	 */
	public static String formatDate(Long time) {
		String TimeStr = "";
		if (time != null) {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			TimeStr = dateFormat.format(date);
		}
		return TimeStr;
	}

	public static String formatMonthDay(Long time) {
		String TimeStr = "";
		if (time != null) {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
			TimeStr = dateFormat.format(date);
		}
		return TimeStr;
	}

	public static String formatTime(Long time) {
		String TimeStr = "";
		if (time != null) {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			TimeStr = dateFormat.format(date);
		}
		return TimeStr;
	}

	/**
	 * Compares calendar-day strings: a time today gives "HH:mm" such as "09:05", other days give
	 * "MM-dd". A null time gives "", because formatDate(null) never equals today.
	 */
	public static String formatSmartTime(Long time) {
		String timeText = "" + time;
		if (formatDate(time).equals(formatDate(System.currentTimeMillis()))) {
			timeText = formatTime(time);
		} else {
			timeText = formatMonthDay(time);
		}
		return timeText;
	}

	/**
	 * Same day test as formatSmartTime, but other days get the full "yyyy-MM-dd HH:mm".
	 */
	public static String formatDateTime(long time) {
		String timeText = "";
		if (formatDate(time).equals(formatDate(System.currentTimeMillis()))) {
			timeText = formatTime(time);
		} else {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			timeText = dateFormat.format(date);
		}
		return timeText;
	}

	public static AlertDialog loadingDialog;
	/**
	 * Synchronized on the class so show and dismiss cannot interleave; a new call first dismisses
	 * the previous dialog.
	 */
	public static synchronized void showStunDialog(Context context) {
		if (loadingDialog != null) {
			dismissStunDialog();
		}

		// With a null context the old dialog is still dismissed and none is shown.
		if (context == null) {
			return;
		}

		loadingDialog = new AlertDialog.Builder(context,
                R.style.dialogWarning).create();
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);

		loadingDialog.show();

		// The window content is set after show(), since showing an AlertDialog installs its own
		// layout first.
		Window window = loadingDialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		window.setContentView(R.layout.waring_dialog_stun_layout);
	}

	public static synchronized void dismissStunDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Unlike the loading dialog this one is not tracked, so the caller must dismiss the returned
	 * dialog.
	 */
	public static Dialog showWarningDialog(final Context mContext,
			String dialogBody) {
		AlertDialog  dialog = new AlertDialog.Builder(mContext,
                R.style.dialogWarning).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.waring_dialog_layout);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView DialogBody = (TextView) window.findViewById(R.id.dialog_body);
		if (DialogBody != null) {
			DialogBody.setText(dialogBody);
		}
		return dialog;
	}
	
	public static void sortContacts(List<ZenlavioLocalContact> list) {
		// sort
		Collections.sort(list, new Comparator<ZenlavioLocalContact>() {
			@Override
			public int compare(ZenlavioLocalContact lhs,
					ZenlavioLocalContact rhs) {
				// Collections.sort is stable, so equal sort letters keep their order; a null
				// getSortLetters on the left side throws.
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		});
	}
	
	
	/*
	 * return online num
	 */
	public static int sortOnlineFirst(List<ZenlavioLocalContact> list) {
		// Moves online contacts (presence 1) ahead of all others in place, keeping relative order.
		// Presence [0,1,2,1] becomes [1,1,0,2] and returns 2. A contact whose getPresence throws
		// goes to the offline group. An empty list is left unchanged and returns 0.
		int onlineNum = 0;
		List<ZenlavioLocalContact> tempListOnline = new ArrayList<ZenlavioLocalContact>();
		List<ZenlavioLocalContact> tempList = new ArrayList<ZenlavioLocalContact>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					if (list.get(i).getPresence() == 1) {
						tempListOnline.add(list.get(i));
						onlineNum++;
					} else {
						tempList.add(list.get(i));
					}
				} catch (Exception e) {
					tempList.add(list.get(i));
					e.printStackTrace();
				}
			}

			list.clear();
			list.addAll(tempListOnline); // add online users first
			list.addAll(tempList); // add offline user last
		}
		
		return onlineNum;
	}

    public static boolean hasVideoCall(ZenlavioCallSession[] callsInfo){
        // Only arrays of two or more sessions are scanned; an ended video session does not count.
        if(callsInfo!= null && callsInfo.length > 1){
            for (ZenlavioCallSession callInfo : callsInfo) {
                if(callInfo.isVideoCall() && !callInfo.isAfterEnded()){
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Also used as the selection arguments, one per placeholder built in queryOtherFiles.
	 */
	public static String[] mimeTypes = { "text/plain", "text/xml",
			"application/vnd.ms-works", "application/rtf",
			"application/x-rar-compressed", "application/zip" };
	/**
	 * first sort by date , then create object
	 */

	public static List<FileInfo> queryOtherFiles(Context context) {

		List<FileInfo> otherInfos = Collections
				.synchronizedList(new ArrayList<FileInfo>());

		otherInfos.clear();
		Uri uri = MediaStore.Files.getContentUri("external");

		StringBuilder selectionSb = new StringBuilder();
		// Builds "mime_type=? OR mime_type=? ..." with one placeholder per entry in mimeTypes.
		for (int i = 0; i < mimeTypes.length; i++) {
			if (i != 0) {
				selectionSb.append(" OR ");
			}
			selectionSb.append(MediaStore.Files.FileColumns.MIME_TYPE);
			selectionSb.append("=?");
		}
		// Rows come newest first by DATE_MODIFIED, and the reverse at the end returns them oldest
		// first.
		Cursor cursor = context.getContentResolver().query(uri, projection,
				selectionSb.toString(), mimeTypes,
				MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						FileInfo fileInfo = new FileInfo(cursor);
						// Files under a secret path and empty files are left out.
						if (!PnasFileUtil
								.isMpttSecretPath(fileInfo.getFilePath())) {
							if (!PnasFileUtil.isMpttSecretPath(fileInfo
									.getFilePath())) {
								if (fileInfo.getSize() > 0)
									otherInfos.add(fileInfo);
							}
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// An exception ends the scan but keeps the files already collected; finally closes
				// the cursor either way.
				LogUtil2.error("Util", "query fileinfo error", e);
			} finally {
				cursor.close();
			}
		}
		Collections.reverse(otherInfos);
		return otherInfos;
	}

	/**
	 * Columns requested for each row read into FileInfo; as a static field it is set at class
	 * load, before queryOtherFiles can run.
	 */
	public final static String[] projection = new String[]{
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DISPLAY_NAME,
			MediaStore.Files.FileColumns.TITLE,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.SIZE};
}
