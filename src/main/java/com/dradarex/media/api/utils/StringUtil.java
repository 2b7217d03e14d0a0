package com.dradarex.media.api.utils;

import android.util.Log;

import org.pjsip.pjsua.pj_str_t;
import org.pjsip.pjsua.pjsua;

public class StringUtil {
	private static final String TAG = StringUtil.class.getSimpleName();
	
	private static final byte[] oldSnaeNameUpCaseBytes = new byte[] {
		72, 89, 84
	};
	/**
	 * Each string here is built once at class load from its byte table, using the platform default
	 * charset.
	 */
	public static final String OldSnaeNameUpCase = new String(oldSnaeNameUpCaseBytes);

	private static final byte[] oldSnaeNameBytes = new byte[] {
		104, 121, 116
	};
	public static final String OldSnaeName = new String(oldSnaeNameBytes);
	
	private static final byte[] snaeNameUpCaseBytes = new byte[] {
		72, 89, 84, 69, 82, 65
	};
	public static final String SnaeNameUpCase = new String(snaeNameUpCaseBytes);
	
	private static final byte[] snaeNameBytes = new byte[] {
		104, 121, 116, 101, 114, 97
	};
	public static final String SnaeName = new String(snaeNameBytes);
	
	private static final byte[] snaeNameFirstUpCaseBytes = new byte[] {
		72, 121, 116, 101, 114, 97
	};
	public static final String SnaeNameFirstUpCase = new String(snaeNameFirstUpCaseBytes);
	

	/**
	 * Convert a {@link String} to a {@link pj_str_t}
	 * @param str : the {@link String} to convert
	 * @return the {@link pj_str_t} created
	 */
	public static pj_str_t stringToPjStr(String str) {
		return pjsua.pj_str_copy(str);
	}
	
	/**
	 * Convert a {@link pj_str_t} to a {@link String}
	 * @param pjstr : the {@link pj_str_t} to convert
	 * @return the {@link String} created
	 */
	public static String pjStrToString(pj_str_t pjstr) {
		
		// Safe check
		if (pjstr != null) {
			try {
				// slen can be larger than the Java string, so it is clamped to the string length
				// before substring. A zero or negative slen gives an empty string.
				int length = pjstr.getSlen();
				
				// Safe check 2
				if (length > 0 && pjstr.getPtr() != null) {
					
					// Ensure buffer contains enough chars
					if (pjstr.getPtr().length() < length) {
						length = pjstr.getPtr().length();
					}
					
					// Return substring (or empty string)
					if (length > 0) {
						return pjstr.getPtr().substring(0, length);
					}
				}
			} catch (StringIndexOutOfBoundsException e) {
				Log.e(TAG, "Impossible to retrieve string from pjsip ", e);
			}
		}
		
		// Null input, zero length or a failed substring all end here, so callers get an empty
		// string and never null.
		return "";
	}
}
