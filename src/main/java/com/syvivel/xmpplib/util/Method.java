/*
 * Stateless static helpers; the string helpers return null for null input rather than throwing.
 */
package com.syvivel.xmpplib.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Collection;
import java.util.Locale;

/**
 * Small helpers shared by the XMPP library and its callers: empty checks, handler messages
 * (what = result code, obj = payload), JID names and the GIS time format (seconds as a decimal).
 */
public class Method {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static void sendMsgToHandler(Handler handler, int what) {
        sendMsgToHandler(handler, null, what);
    }

    public static void sendMsgToHandler(Handler handler, Object obj, int what) {
        // A null handler is ignored silently.
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled Message, which is delivered later on the handler's thread.
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    public static void DebugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void DebugLogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Milliseconds to seconds with three decimals, e.g. 1700000000123 gives "1700000000.123". */
    public static String timeStampToDoubleString(long timeStamp) {
        // %03d pads the remainder, so 1700000000005 gives 1700000000.005 rather than .5.
        return String.format(Locale.US, "%d.%03d", timeStamp / 1000, Math.abs(timeStamp % 1000));
    }

    /** Seconds as a decimal string back to milliseconds; throws on a malformed value. */
    public static long doubleStringTotimeStamp(String s) {
        // Rounding instead of truncating keeps a product such as 1000.9999999 from losing a
        // millisecond.
        return Math.round(Double.parseDouble(s.trim()) * 1000);
    }

    public static String toLowercase(String s) {
        // Locale.US avoids locale-specific case rules such as the Turkish dotless i.
        return s == null ? null : s.toLowerCase(Locale.US);
    }

    /** The values joined by commas, e.g. (true, 10000, 5) gives "true,10000,5". */
    public static String toLogString(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Null elements appear as null, and no arguments give an empty string.
            sb.append(objects[i]);
        }
        return sb.toString();
    }

    /** Drops control characters (line breaks, tabs) and surrounding blanks from parsed XML text. */
    public static String removeInvisible(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F, so a line break inside
            // text joins the words with no space: a\nb gives ab.
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /** "name" and "domain" give "name@domain"; a name that already has a domain is kept. */
    public static String getFullName(String name, String domain) {
        // An empty or null name or domain returns the name as given.
        if (isEmpty(name) || name.contains("@") || isEmpty(domain)) {
            return name;
        }
        return name + "@" + domain;
    }

    /** The local part of a JID: "name@domain/resource" gives "name". */
    public static String getBriefName(String jid) {
        if (jid == null) {
            return null;
        }
        int end = jid.indexOf('@');
        if (end < 0) {
            // Without '@' the cut is at '/', so domain/res gives domain; with neither, the whole
            // string is returned.
            end = jid.indexOf('/');
        }
        return end < 0 ? jid : jid.substring(0, end);
    }

    /** A class or thread name without its package, e.g. "a.b.sendIQThread" gives "sendIQThread". */
    public static String getBareThreadName(String name) {
        if (name == null) {
            return null;
        }
        // Without a dot lastIndexOf is -1, and the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
