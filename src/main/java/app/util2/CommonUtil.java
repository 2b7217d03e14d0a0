/*
 * Helpers for contact lists, LIKE-pattern escaping and two audio and privacy checks. Each method
 * is static and keeps no state; it reads only its arguments, except isStealModeSafe, which reads
 * the shared config and settings stores.
 */
package app.util2;

import android.media.AudioManager;
import android.text.TextUtils;

import app.settings.SettingData;

import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommonUtil {
	/**
	 * Returns a copy of the list without the contact whose udn is localUdn.
     *
	 * @param userList
	 */
	public static List<ZenlavioLocalContact> excludeSelf(List<ZenlavioLocalContact> userList, String localUdn) {
		// A fresh list is always returned, so callers can change the result without touching
		// userList. An empty localUdn or an empty userList gives an empty list.
		List<ZenlavioLocalContact> list = new ArrayList<ZenlavioLocalContact>();
		if (TextUtils.isEmpty(localUdn) || Method.isEmpty(userList)) {
			return list;
		}
		list.addAll(userList);
		// Removal goes through ZenlavioLocalContact.equals, so only an entry equal to this contact
		// built from just the udn is dropped, and only its first occurrence.
		ZenlavioLocalContact u = new ZenlavioLocalContact(localUdn, localUdn);
    	// remove currently login user
		list.remove(u);
		
		return list;
	}

    public static List<String> extractUdns(Set<ZenlavioLocalContact> items) {
        // Unlike excludeSelf, an empty set gives null rather than an empty list, and so does any
        // exception thrown while reading the udns.
        if(Method.isEmpty(items)) {
            return null;
        }
        try {
            List<String> dsts = new ArrayList<>(items.size());
            for (ZenlavioLocalContact item: items) {
                dsts.add(item.getUdn());
            }
            return dsts;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *  escape the sql query sensitive string
     * @param str
     * @return
     */
    public static String escapeSqlLike(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Backslashes are doubled before % and _ get their backslash, so the added escapes are
            // not doubled again: a_b%'c becomes a\_b\%''c.
            return str.replace("'", "''").replace("\"", "\"\"")
                    .replace("\\", "\\\\").replace("%", "\\%")
                    .replace("_", "\\_");
        }
        return str;
    }

    /**
     * true if stealth mode is off or a headset is connected
     */
    public static boolean isStealModeSafe() {
        return !PnasConfigUtil.getInstance().isStealMode() || SettingData.getBooleanOrFalse("Key_HeadsetConnected");
    }

    public static boolean isSilentRinger(int ringerMode) {
        return ringerMode == AudioManager.RINGER_MODE_SILENT;
    }
}
