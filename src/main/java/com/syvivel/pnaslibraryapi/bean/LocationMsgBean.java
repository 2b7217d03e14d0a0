/*
 * Holds a position (latitude, longitude) plus two address strings and converts it to and from the
 * text form "lat,lng#address#subAddress". parse fills the fields from such text, and getFormatMsg
 * writes them back, fixing the coordinates to six decimals through formatDouble.
 */
package com.syvivel.pnaslibraryapi.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 位置消息类
 */
public class LocationMsgBean {

    public double latitude;
    public double longitude;
    public String address;
    public String subAddress;

    public LocationMsgBean() {
    }

    public LocationMsgBean(double latitude, double longitude, String address, String subAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.subAddress = subAddress;
    }

    /**
     * Returns false on null or empty text, or when the first '#' segment does not split into
     * exactly two comma parts; a non-numeric part makes Double.valueOf throw. Missing segments
     * leave earlier field values in place, e.g. "12.5,3.25#Home" sets 12.5, 3.25 and "Home" but
     * keeps the old subAddress.
     */
    public boolean parse(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] item = msg.split("#");
            if (item.length > 0) {
                String[] latlng = item[0].split(",");
                if (latlng.length != 2) return false;
                latitude = Double.valueOf(latlng[0]);
                longitude = Double.valueOf(latlng[1]);
            }
            if (item.length > 1) {
                address = item[1];
            }
            if (item.length > 2) {
                subAddress = item[2];
            }
            return true;
        }
        return false;
    }

    /**
     * A null address or subAddress is appended as the text "null"; e.g. latitude 1.5 gives
     * "1.500000".
     */
    public String getFormatMsg() {
        StringBuffer sb = new StringBuffer();
        sb.append(formatDouble(latitude));
        sb.append(","+formatDouble(longitude));
        sb.append("#");
        sb.append(address);
        sb.append("#");
        sb.append(subAddress);
        return sb.toString();
    }

    public String formatDouble(double d){
        // Locale.US symbols keep '.' as the decimal mark, so the ',' between the coordinates stays
        // the only comma that parse splits on.
        DecimalFormat df=new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
        return df.format(d);
    }
}
