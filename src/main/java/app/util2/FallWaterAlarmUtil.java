/*
 * Helpers for a fall-water alarm. They read on/off flag messages and track whether the alarm is
 * active, lighting or clearing an LED only on dual-mode terminals. Two command strings trigger a
 * test alarm send. The rest converts a position between "lon,lat,height" text and a digit string
 * in BCD form; the encode and decode methods share one digit layout and use the small
 * degree/minute helpers.
 */
package app.util2;

import android.text.TextUtils;
import com.syvivel.pnas.message.tlv.msg.help.BcdNumberHelp;

import com.syvivel.pnaslibraryapi.PnasCallUtil;

import app.settings.EmergencyCallUtil;
import app.settings.SettingData;
import app.terminal.DualModeTerminalManager;
import app.terminal.TerminalAdapterAgent;
import app.terminal.TerminalManagerBase;

import java.util.Arrays;

public class FallWaterAlarmUtil{
    /**
     * True only when the trimmed text is exactly "1"; null or empty gives false. `isThirtyMessage`
     * works the same way for "30".
     */
    public static boolean isOpenMessage(String msg){
        if(!TextUtils.isEmpty(msg)){
            return "1".equals(msg.trim());
        }
        return false;
    }
    public static boolean isThirtyMessage(String msg){
        if(!TextUtils.isEmpty(msg)){
            return "30".equals(msg.trim());
        }
        return false;
    }

    private static boolean fallWaterActive = false;

    public static void setFallWaterStatus2(boolean af){
        LogUtil2.debug(TAG, "setFallWaterStatus() called with: fallWater = [" + af + "]");
        // The terminal is told only on an actual change, so repeating the current value neither
        // logs a change nor touches the LED.
        if(fallWaterActive!=af) {
            fallWaterActive=af;
            notifyTerminal(af);
        }
    }
    public static boolean isFallWater(){
        return fallWaterActive;
    }
    private static void notifyTerminal(final boolean open) {
        TerminalManagerBase terminal = TerminalAdapterAgent.getInstance().getTerminal();
        // A null terminal or any other terminal type fails `instanceof`, so nothing happens.
        if (terminal instanceof DualModeTerminalManager) {
            if (open) {
                ((DualModeTerminalManager) terminal).turnOnLed(1);
            } else {
                ((DualModeTerminalManager) terminal).turnOffLed();
            }
        }
    }

    private static final String TAG = "FallWaterAlarmUtil";
    /**
     * The first string runs the full alarm path with a recently saved position. The second sends
     * with the flag false and no location. Any other text returns false so the caller can handle
     * it.
     */
    public static boolean handleTestCommand(String msg) {
        if(msg.equals("examplecorptestfallwater")){
            onFallWaterAlarm2();
            return true;
        }
        if(msg.equals("examplecorptestfallwater2")){
            EmergencyCallUtil.sendFallWaterAlarm(false, null);
            return true;
        }
        return false;
    }

    private static void onFallWaterAlarm2() {
        LogUtil2.debug(TAG, "onFallWaterAlarm() called");
        long result = EmergencyCallUtil.sendFallWaterAlarm(true,getSavedGis());
        // A result of -1 is treated as a failed send; only on success is the active call hung up.
        if(result!=-1){
            PnasCallUtil.getInstance().hangupActiveCall();
        }
    }

    /**
     * Expects the stored value as "<gis>#<epochMillis>". The gis part is returned only if it was
     * saved less than 60 s ago. For example, saved at t and read at t+61000 gives null; a missing
     * value or the wrong number of '#' parts also gives null.
     */
    private static String getSavedGis(){
        String gis = SettingData.getString(TAG+"_Key_Gis");
        if(TextUtils.isEmpty(gis)){
            return null;
        }
        String[] split = gis.split("#");
        if(split.length!=2){
            return null;
        }
        long ff = Long.parseLong(split[1]);
        if(System.currentTimeMillis()-ff>(60*1000)){
            return null;
        }
        return split[0];
    }

    /**
     * Digit layout: 0-2 longitude degrees, 3-8 longitude minutes (2+4 decimals), 9-10 latitude
     * degrees, 11-16 latitude minutes, 17-22 height with one decimal, 24 hemisphere code. For
     * example, "116" and "300000" give 116 + 30.0000/60 = 116.5. Null input or fewer than 23
     * digits returns "7".
     */
    public static String decodeLocation(byte[] location){
        if(location==null) return "7";

        String number = new BcdNumberHelp().decode(location).getStrMsgValue();
        LogUtil2.debug(TAG,"DeFormatLocation() number = "+number);
        if(number!=null && number.length()>=23){
            String lonD = number.substring(0,3);
            String lonM = number.substring(3,5)+"."+number.substring(5,9);
            String latD = number.substring(9,11);
            String latM = number.substring(11,13)+"."+number.substring(13,17);
            String height = number.substring(17,22)+"."+number.substring(22,23);
            double lon = toDecimalDegrees(Integer.parseInt(lonD),Double.parseDouble(lonM));
            double lat = toDecimalDegrees(Integer.parseInt(latD),Double.parseDouble(latM));

            // Without a hemisphere digit both values stay positive, meaning east and north.
            if(number.length()>24)
            {
                /*
                * 东经：0；、西经：1；、北纬：0；、南纬：2；北东 0、西北1、东南2、西南3*/
                int region = number.charAt(24)-'0';
                // Codes 1 and 3 are odd, so west; codes 2 and 3 give remainder 2 or 3, so south.
                if(region%2!=0){
                    lon=-lon;//西
                }
                if((region%4)>=2){
                    lat=-lat;//南
                }
            }
            String gis = lon+","+lat+","+height;
            return gis;
        }

        return "7";
    }

    /**
     * Inverse of `decodeLocation`. For example, "116.5,40.25,12.3" gives "116300000" + "40150000"
     * + "000123" + "0" + "0", 25 digits. A wrong part count or non-numeric part returns null.
     */
    public static byte[] encodeLocation(String location) {
        LogUtil2.debug(TAG,"formatLocation "+location);
        if (TextUtils.isEmpty(location)) return null;
        String[] strings = location.split(",");
        if (strings.length != 3) return null;
        try {
            String strLon = strings[0];
            String strLat = strings[1];
            String strHeg = strings[2];
            double lon = Double.parseDouble(strLon);
            double lat = Double.parseDouble(strLat);
            // Zero or negative counts as west (1) or south (2); the sum 0-3 matches the hemisphere
            // codes read in `decodeLocation`.
            int posr = lon>0 ? 0 : 1;
            int posr2 = lat>0 ? 0:2;
            strLon = FallWaterAlarmUtil.toDegreeMinutes(Math.abs(lon),3);
            strLat = FallWaterAlarmUtil.toDegreeMinutes(Math.abs(lat),2);
            // Minutes below 10 come out as one digit ("1165.0" for 116°5'), so a zero is inserted
            // to keep the minutes two digits wide ("11605.0").
            if(strLon.indexOf('.')==4) strLon = strLon.substring(0,3)+"0"+strLon.substring(3);
            if(strLat.indexOf('.')==3) strLat = strLat.substring(0,2)+"0"+strLat.substring(2);
            strLon = strLon.replaceAll("\\.","");
            strLat = strLat.replaceAll("\\.","");
            // After the dot is removed, the minutes' decimals are right-padded or cut so longitude
            // is 9 digits and latitude 8.
            strLon = FallWaterAlarmUtil.padDigits(strLon,9,false);
            strLat = FallWaterAlarmUtil.padDigits(strLat,8,false);
            if(!strHeg.contains(".")) strHeg = strHeg+".0";
            strHeg = strHeg.replaceAll("\\.","");
            // Height is left-padded to 6 digits; the last digit is the single decimal, so "12.3"
            // becomes "000123".
            strHeg = FallWaterAlarmUtil.padDigits(strHeg,6,true);
            String val = strLon+strLat+strHeg+"0"+(posr+posr2);
            LogUtil2.debug(TAG,"formatLocation val = "+val);
            BcdNumberHelp bcd = new BcdNumberHelp();
            bcd.setStrMsgValue(val);
            return bcd.encode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cuts to `len` when too long; otherwise pads with zeros on the left when `z` is true, else on
     * the right. For example, ("123",6,true) gives "000123" and ("123",6,false) gives "123000".
     */
    public static String padDigits(String num, int len, boolean z){
        if(num.length()>=len){
            String str = num.substring(0,len);
            return str;
        }
        char[] array = new char[len-num.length()];
        Arrays.fill(array,'0');
        if(z){
            return new String(array)+num;
        }
        return num+new String(array);

    }
    /**
     * Returns degrees padded to `len` followed by the minutes' `double` text. For example,
     * (116.5,3) gives "116" + "30.0" = "11630.0".
     */
    public static String toDegreeMinutes(double degree,int len){
        if (degree<0){
            degree = Math.abs(degree);
        }
        int degrees = (int)degree;
        double minutes = (degree-degrees)*60;
        LogUtil2.debug(TAG,"convertToDegreeMinutes degrees = "+degrees+", minutes = "+minutes);
        return padDigits((int)degrees+"",len,true)+minutes;
    }

    public static double toDecimalDegrees(int degree,double dff){
        return degree+(dff/60);
    }
}
