package android.util;

import android.content.Context;

/*
 * Stand-in for the device firmware's dial rules (a device API, not rebuilt here): the firmware maps
 * the numbers users dial to the radio's air interface IDs by its numbering plan; this stand-in's
 * plan is the plain one, where a number is its ID in decimal. Text that is not a number maps to -1.
 */
public class DspDialRulesUtils {
    public static int phoneNumber2AirInterfaceID(Context context, String number, int callType) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String phoneNumber2StrAirInterfaceID(Context context, String number, int callType) {
        return String.valueOf(phoneNumber2AirInterfaceID(context, number, callType));
    }

    public static String airInterfaceID2PhoneNumber(Context context, String id, int callType) {
        return String.valueOf(phoneNumber2AirInterfaceID(context, id, callType));
    }
}
