/*
 * Represents a TLV message of type 125 whose packed byte fields are unpacked by read-only
 * accessors. The three-byte log-level parameter yields three single bytes, and the eight-byte
 * log-pull parameter yields two four-byte integers. The access token is decoded as UTF-8, and the
 * log-server bytes become text through IpAddressHelp. The unpacking accessors for the two
 * parameters return null when the array is absent or has the wrong length, and the access-token
 * accessor returns null when absent. toString shows these unpacked views.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@TLVMsgBean(type = 125)
public class NotifyRequest extends TLVMsg {
    @TLVField(tag = 160)
    private Byte notifyType;
    @TLVField(tag = 7, charset = TLVCharset.UTF_8, index = 2)
    private String calledUid;
    @TLVField(tag = 161)
    private Byte logCommand;
    @TLVField(tag = 231)
    private byte[] logServer;
    //u8-u8-u8, uint<3>
    @TLVField(tag = 162)
    private byte[] logLevelParameter;
    //Integer:u32, Integer:u32, uint<4-4>
    @TLVField(tag = 163)
    private byte[] logPullParameter;
    @TLVField(tag = 164)
    private byte[] accessToken;
    @TLVField(tag = 97, index = 8)
    private long msgTimestamp;

    public NotifyRequest() {

    }

    public NotifyRequest(int waitOrder) {
        super(waitOrder);
    }

    /**
     * Never returns null: an absent notifyType reads as 0.
     */
    public Byte getNotifyType() {
        if (notifyType != null) {
            return notifyType;
        }
        return (byte) 0;
    }

    public String getLogServerString() {
        try {
            return IpAddressHelp.getServerString(logServer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same exact-length check guards getLogLevel, getLogType and getTimeOut, so a 2- or 4-byte
     * value makes each of them return null, never a partial read.
     */
    public Byte getLogLevel() {
        if (logLevelParameter != null && logLevelParameter.length == 3) {
            return logLevelParameter[0];
        }
        return null;
    }

    public Byte getLogType() {
        if (logLevelParameter != null && logLevelParameter.length == 3) {
            return logLevelParameter[1];
        }
        return null;
    }

    public Byte getTimeOut() {
        if (logLevelParameter != null && logLevelParameter.length == 3) {
            return logLevelParameter[2];
        }
        return null;
    }

    /**
     * Copies bytes 0 to 3 of the eight-byte parameter into a fresh array and converts them with
     * ValueExchangeUtil.byte4ToInt; getEndTimestamp does the same with bytes 4 to 7.
     */
    public Integer getBeginTimestamp() {
        if (logPullParameter != null && logPullParameter.length == 8) {
            byte[] parameter = new byte[4];
            System.arraycopy(logPullParameter, 0, parameter, 0, parameter.length);
            return ValueExchangeUtil.byte4ToInt(parameter);
        }
        return null;
    }

    public Integer getEndTimestamp() {
        if (logPullParameter != null && logPullParameter.length == 8) {
            byte[] parameter = new byte[4];
            System.arraycopy(logPullParameter, 4, parameter, 0, parameter.length);
            return ValueExchangeUtil.byte4ToInt(parameter);
        }
        return null;
    }

    /**
     * No null check here: a null logCommand is passed to ValueExchangeUtil.byteToInt as it is.
     */
    public Integer getLogCommand() {
        return ValueExchangeUtil.byteToInt(logCommand);
    }

    public String getAccessToken() {
        if (accessToken != null) {
            return new String(accessToken, StandardCharsets.UTF_8);
        }
        return null;
    }

    public long getMsgTimeStamp() {
        return msgTimestamp;
    }

    @Override
    public String toString() {
        // The pull parameter prints as begin-end, so an absent or non-eight-byte value shows as
        // "null-null"; the level parameter prints raw through Arrays.toString.
        return "NotifyRequest{" +
                "notifyType=" + notifyType +
                ", calledUid='" + calledUid + '\'' +
                ", logCommand=" + logCommand +
                ", logServer=" + getLogServerString() +
                ", logLevelParameter=" + Arrays.toString(logLevelParameter) +
                ", logPullParameter=" + getBeginTimestamp() + "-" + getEndTimestamp() +
                ", accessToken=" + getAccessToken() +
                ", msgTimestamp=" + msgTimestamp +
                "} " + super.toString();
    }
}
