/*
 * Collects satellite data from NMEA GSV sentences into one shared list. parseGsv checks the
 * checksum, clears the list when a new batch starts, appends each satellite, and stamps
 * completeTime when the last sentence of a group arrives. getStrongSatelliteCount and
 * getSatellites read that list, and the count is only reported while the last completed group is
 * under ten seconds old. One lazily created instance is shared through getInstance.
 */
package map.coord.model;

import android.text.TextUtils;

import map.log.MapLogger;

import java.util.ArrayList;
import java.util.List;

public class NmeaSatelliteTracker {

    /**
     * volatile lets the double-checked null test in getInstance see a fully built instance.
     */
    public volatile static NmeaSatelliteTracker instance = null;

    public long completeTime;
    public int snrThreshold = 10;
    public long lastReceiveTime;
    /**
     * Holds the satellites of every talker tag in the current batch; parseGsv clears it wholesale,
     * not per tag.
     */
    public List<SatelliteInfo> satellites = new ArrayList<>();
    public long batchTimestamp;

    public static class SatelliteInfo {
        public int prn;
        public float azimuth;
        public float elevation;
        public float snr;
        public String tag;
    }

    public static NmeaSatelliteTracker getInstance() {
        if (instance == null) {
            synchronized (NmeaSatelliteTracker.class) {
                if (instance == null) {
                    instance = new NmeaSatelliteTracker();
                }
            }
        }
        return instance;
    }

    public int getStrongSatelliteCount() {
        long cur = System.currentTimeMillis();
        int count = 0;
        // Uses an absolute difference, so a clock that jumped back more than 10 s also yields
        // zero; the count then covers every tag, not just the group that completed.
        if (Math.abs(cur - completeTime) > 10000) {
            return count;
        }

        for (SatelliteInfo satellite : satellites) {
            if (satellite.snr >= 10) {
                count++;
            }
        }
        return count;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    /**
     * Returns field-by-field copies, so callers can't change the stored entries.
     */
    public List<SatelliteInfo> getSatellites() {
        List<SatelliteInfo> curList = new ArrayList<>(satellites.size());
        for (SatelliteInfo info : satellites) {
            SatelliteInfo cur = new SatelliteInfo();
            cur.tag = info.tag;
            cur.prn = info.prn;
            cur.azimuth = info.azimuth;
            cur.elevation = info.elevation;
            cur.snr = info.snr;
            curList.add(cur);
        }

        return curList;
    }

    /**
     * The checksum is the XOR of every byte after '$' and before '*', compared with the hex after
     * '*'. A non-hex tail makes parseInt throw, and an empty string throws at charAt(0).
     */
    public final boolean isValidChecksum(String nmea) {
        byte[] bytes =  nmea.getBytes();
        boolean isValid = true;
        int index= nmea.indexOf("*");
        if(nmea.charAt(0)!='$' || index==-1){
            isValid = false;
        }
        if(isValid){
            int checksumValue = Integer.parseInt(nmea.substring(index+1).trim(), 16);
            byte calculationSum=0;
            for(int i=1;i<index;i++){
                calculationSum ^= bytes[i];
            }
            if(checksumValue != calculationSum){
                isValid = false;
            }
        }
        return isValid;
    }

    public void parseGsv(String nmea, long timestamp) {
        try {
            if (TextUtils.isEmpty(nmea)) {
                return;
            }
            if (!isValidChecksum(nmea))
                return;
            int index;
            if (nmea.substring(3, 6).equals("GSV")) {
                lastReceiveTime = System.currentTimeMillis();

                MapLogger.debug("NmeaParser", "parseGSV timestamp: " + timestamp + ", nmea: " + nmea);
                index = nmea.indexOf("*");
                // parts[0] is the talker and type, such as GPGSV, parts[1] the sentence count,
                // parts[2] this sentence's number and parts[3] the satellites in view. Limit -1
                // keeps empty trailing fields, so blank SNR fields still hold their slots.
                String[] parts = nmea.substring(1, index).split(",", -1);
                int total = Integer.parseInt(parts[1]);
                int now = Integer.parseInt(parts[2]);
                // Four header fields, then four per satellite: 20 fields give 20/4-1 = 4
                // satellites, and one extra trailing field (21) still gives 4 through integer
                // division.
                int length = ((parts.length / 4) - 1);
                // new GSV arrives, so discard previous gsv data
                if ((now == 1) && containsTag(parts[0])) {
                    // Clearing needs sentence 1 of a tag already in the list, and more than 100 ms
                    // since the last clear. For example, GPGSV at 1000 clears, GLGSV at 1050 joins
                    // that batch, and the next GPGSV at 2000 clears again.
                    if (timestamp - batchTimestamp > 100L) {
                        satellites.clear();
                        batchTimestamp = timestamp;
                    }
                }
                for (int i = 0; i < length; i++) {
                    SatelliteInfo satellite = new SatelliteInfo();
                    satellite.tag = parts[0];
                    // Empty elevation, azimuth or SNR fields become 0, so a satellite with no SNR
                    // never counts as strong; an empty PRN throws and ends parsing.
                    satellite.prn = Integer.parseInt(parts[(i * 4) + 4]);
                    satellite.elevation = TextUtils.isEmpty(parts[(i * 4) + 5]) ? (float) 0.0 : Float.parseFloat(parts[(i * 4) + 5]);
                    satellite.azimuth = TextUtils.isEmpty(parts[(i * 4) + 6]) ? (float) 0.0 : Float.parseFloat(parts[(i * 4) + 6]);
                    satellite.snr = TextUtils.isEmpty(parts[(i * 4) + 7]) ? (float) 0.0 : Float.parseFloat(parts[(i * 4) + 7]);
                    satellites.add(satellite);
                }
                if (total == now) {
                    String key = parts[0];
                    long currentTime = System.currentTimeMillis();
                    this.completeTime = currentTime;
                    int stdSnr10 = countAboveSnr(key, 10);
                    int stdSnr20 = countAboveSnr(key, 20);
                    int stdSnr30 = countAboveSnr(key, 30);
                    MapLogger.debug("NmeaParser", parts[0] + " | total visible Num:" + parts[3] +
                            ", >stdSnr(10):" + stdSnr10 +
                            ", >stdSnr(20):" + stdSnr20 +
                            ", >stdSnr(30):" + stdSnr30);
                }
            }
        } catch (Exception e) {
            // Any parse failure is only logged; satellites appended before the failure stay in the
            // list.
            MapLogger.debug("NmeaParser", e.toString());
        }
    }

    public final boolean containsTag(String tag) {
        for (SatelliteInfo satellite : satellites) {
            if (satellite.tag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public final int countAboveSnr(String tag, int specSNR) {
        int count = 0;
        for (SatelliteInfo satellite : satellites) {
            if (satellite.tag.equals(tag)) {
                if (satellite.snr >= specSNR) {
                    count++;
                }
            }
        }
        return count;
    }
}
