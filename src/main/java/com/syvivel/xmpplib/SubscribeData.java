/*
 * One location subscription entry, which is a UDN or group name with a time and distance value and
 * a success flag, together with its string codec. Requests serialise as name:time:dis and
 * acknowledgements as name:status:time:dis, where status 0 means success and anything else
 * failure. Lists join entries with ';'. The parsers split on ';' and then ':' to rebuild entries.
 */
package com.syvivel.xmpplib;

import java.util.ArrayList;
import java.util.List;

public class SubscribeData
{
    /**
     * UDN或组名
     */
    public String UDN_or_GDN;
    public boolean isGdn;

    public int time_Sec;
    public int Dis_Meter;
    /**
     * 仅是AP回来时使用
     */
    public boolean isSuccess;

    private SubscribeData()
    {

    }

    public SubscribeData(String UDN_or_GDN,
                         boolean isGdn, int time_Sec, int Dis_Meter,boolean isSuccess)
    {
        this.UDN_or_GDN=UDN_or_GDN;
        this.isGdn=isGdn;
        this.time_Sec=time_Sec;
        this.Dis_Meter=Dis_Meter;
        this.isSuccess=isSuccess;
    }

    /**
     * 组包为字符串
     * @return 订阅字符串
     */
    public String toSubStr()
    {
        try {
            // E.g. name "u1", 30 and 100 give "u1:30:100"; a null name is rendered as "null".
            return UDN_or_GDN + ":" + time_Sec + ":" + Dis_Meter;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public String toSubACKStr()
    {
        try {
            // E.g. "u1:0:30:100" on success, "u1:1:30:100" otherwise.
            if (isSuccess) {
                return UDN_or_GDN + ":0:" + time_Sec + ":" + Dis_Meter;
            }
            else {
                return UDN_or_GDN + ":1:" + time_Sec + ":" + Dis_Meter;
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * @param list SubscribeData
     * @param isAckStr 是否是Ack的字符串
     */
    private static String toStr(List<SubscribeData> list,boolean isAckStr){
        // A null or empty list yields "". The separator goes only between entries, e.g.
        // "a:30:100;b:60:50" with no trailing ';'.
        if (list!=null&&!list.isEmpty()) {
            StringBuilder ret=new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (isAckStr)
                {
                    ret.append(list.get(i).toSubACKStr());
                }
                else
                {
                    ret.append(list.get(i).toSubStr());
                }

                if (i < list.size() - 1)
                {
                    ret.append(";");
                }
            }
            return ret.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * 将List<SubscribeData>转为字符串
     * @param subList 订阅列表
     * @return 订阅字符串,空列表为""
     */
    public static String toSubStr(List<SubscribeData> subList){
        return toStr(subList,false);
    }

    public static String toSubACKStr(List<SubscribeData> subList){
        return toStr(subList,true);
    }



    /**
     * Both factories start with isSuccess false; only an ack sets it.
     */
    public static SubscribeData newUdnData(String Udn,int time_Sec,int Dis_Meter){
        return new SubscribeData(Udn,false,time_Sec,Dis_Meter,false);
    }

    public static SubscribeData newGdnData(String groupName,int time_Sec,int Dis_Meter){
        return new SubscribeData(groupName,true,time_Sec,Dis_Meter,false);
    }

    /**
     * Expects name:status:time:dis. A missing or non-numeric time or distance falls back to 0, so
     * "u1:0" gives success with 0 and 0. Fewer than two fields, e.g. "u1" or "", throws on
     * strArr[1] and returns null, as does a null input. Any status other than "0" counts as
     * failure.
     */
    private static SubscribeData fromACKStr(String AckStr,boolean isGdn){
        try {
            String[] strArr = AckStr.split(":");
            int time_Sec = 0;
            int Dis_Meter = 0;
            try {
                time_Sec = Integer.valueOf(strArr[2]);
            }
            catch (Exception e)
            {

            }
            try {
                Dis_Meter = Integer.valueOf(strArr[3]);
            }
            catch (Exception e)
            {

            }
            if ("0".equals(strArr[1])) {
                return new SubscribeData(strArr[0], isGdn, time_Sec, Dis_Meter,true);
            } else {
                return new SubscribeData(strArr[0], isGdn, time_Sec, Dis_Meter,false);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 将ACKStr转为UDN的SubscribeData
     * @return ACK_Str为空返回null
     */
    public static SubscribeData fromACKStr_Udn(String ackStr){
        return SubscribeData.fromACKStr(ackStr,false);
    }

    /**
     * 将ACKStr转为Gdn的SubscribeData
     * @return ACKStr为空返回null
     */
    public static SubscribeData fromACKStr_Gdn(String ackStr){
        return SubscribeData.fromACKStr(ackStr,true);
    }


    /**
     * 获取订阅应答的Udn列表
     */
    public static List<SubscribeData> fromACKStr_UdnList(String ack_Str){
        try {
            // Each ';' piece becomes one entry, and a malformed piece adds a null element rather
            // than being dropped. Split discards trailing empty pieces, so "a:0:1:2;" gives one
            // entry. "" gives a list holding one null, and a null input returns null.
            String[] strData = ack_Str.split(";");
            List<SubscribeData> ret = new ArrayList<>(strData.length);
            for (String data : strData) {
                ret.add(fromACKStr_Udn(data));
            }
            return ret;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取订阅应答的Gdn列表
     */
    public static List<SubscribeData> fromACKStr_GdnList(String ack_Str){
        // Same parsing as the UDN list, but entries are marked isGdn.
        try {
            String[] strData = ack_Str.split(";");
            List<SubscribeData> ret = new ArrayList<>(strData.length);
            for (String data : strData) {
                ret.add(fromACKStr_Gdn(data));
            }
            return ret;
        }
        catch (Exception e){
            return null;
        }
    }

}
