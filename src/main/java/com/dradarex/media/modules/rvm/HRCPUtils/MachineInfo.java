/*
 * Collects device status decoded from values tagged with a type code. pushValueByType routes types
 * 0 to 9 each to one field. It decodes text as UTF-16 without a byte order mark and numbers
 * through DataParserUtils.byteToInt. Any other type is ignored. Fields start at -1 or an empty
 * string, which marks a value that hasn't been pushed yet.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import java.io.UnsupportedEncodingException;

public class MachineInfo {
    public int Result = -1;
    public int Number = -1;

    public String Time = "";
    public int BatteryPercent = -1;
    public int SDCardTotalSpace = -1;
    public int SDCardFreeSpace = -1;
    public int CameraState = -1;
    public int WifiState = -1;
    public int BleState = -1;
    public int BtState = -1;
    public String machineType="";
    public String machineID="";

    /**
     * A later push with the same type overwrites the earlier value. If a charset isn't available,
     * the exception is only printed and that text field keeps its previous value.
     */
    public void pushValueByType(int type, byte[] data) {
        switch (type) {
            case 0://时间
            {
                try {
                    // Decoded big-endian, while types 8 and 9 are little-endian; for example bytes
                    // 0x00 0x41 give "A" here.
                    Time = new String(data, "unicodebigunmarked");//byte数组转string
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1://电量百分比
            {
                BatteryPercent = DataParserUtils.byteToInt(data);
            }
            break;
            case 2://SD卡总存储空间
            {
                SDCardTotalSpace = DataParserUtils.byteToInt(data);
            }
            break;
            case 3://SD卡剩余存储空间
            {
                SDCardFreeSpace = DataParserUtils.byteToInt(data);
            }
            break;
            case 4://摄像头工作状态
            {
                CameraState = DataParserUtils.byteToInt(data);
            }
            break;
            case 5://WIFI工作状态
            {
                WifiState = DataParserUtils.byteToInt(data);
            }
            break;
            case 6://蓝牙状态
            {
                BleState = DataParserUtils.byteToInt(data);
            }
            break;
            case 7:
            {
                BtState = DataParserUtils.byteToInt(data);
            }
            break;
            case 8:
            {
                try {
                    // Little-endian, so the same "A" arrives as 0x41 0x00 for this type and for
                    // type 9.
                    machineType = new String(data, "unicodelittleunmarked");//byte数组转string
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 9:
            {
                try {
                    machineID = new String(data, "unicodelittleunmarked");//byte数组转string
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }
}
