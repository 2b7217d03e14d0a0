/*
 * Holds the GIS report settings for an ISDN (switch, period and distance), built from a string map
 * by fromStringMap. Each key is optional and is parsed on its own, so one bad value does not stop
 * the others from being read.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import java.util.Map;

public class Gis_Cfg
{
    private static final String THIS_FILE = "Gis_Cfg";

    public String ISDN;
	public int GISRptSwt;// GIS report switch
    public int GISRptPrd;// GIS report period
    public int GISRptDis;// GIS report distance

    public String getISDN() {
        return ISDN;
    }

    public int getGISRptSwt() {
        return GISRptSwt;
    }

    public int getGISRptPrd() {
        return GISRptPrd;
    }

    public int getGISRptDis() {
        return GISRptDis;
    }

    @Override
    public String toString() {
        return "Gis_Cfg{" +
                "ISDN='" + ISDN + '\'' +
                ", GISRptSwt=" + GISRptSwt +
                ", GISRptPrd=" + GISRptPrd +
                ", GISRptDis=" + GISRptDis +
                '}';
    }

    /**
     * Numeric values go through Float.parseFloat and then an int cast, so "30" and "30.0" both
     * give 30, and "2.9" is truncated to 2. A missing key, a null value or an unparsable value
     * leaves the field at 0; the last two cases also log the exception.
     */
    public static Gis_Cfg fromStringMap(Map<String, String> map){
        Gis_Cfg info = new Gis_Cfg();

        // ISDN is copied without checks and stays null when the key is absent.
        if (map.containsKey("ISDN")) {
            String str = map.get("ISDN");
            info.ISDN = str;
        }

        if (map.containsKey("GISRptSwt")) {
            try {
                String str = map.get("GISRptSwt");
                info.GISRptSwt = (int) Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(THIS_FILE, e.toString());
            }
        }

        if (map.containsKey("GISRptPrd")) {
            try {
                String str = map.get("GISRptPrd");
                info.GISRptPrd = (int) Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(THIS_FILE, e.toString());
            }
        }

        if (map.containsKey("GISRptDis")) {
            try {
                String str = map.get("GISRptDis");
                info.GISRptDis = (int) Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(THIS_FILE, e.toString());
            }
        }
        return info;
    }
}
