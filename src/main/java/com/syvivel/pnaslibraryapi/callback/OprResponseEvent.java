/*
 * Generic operation-result event holding an operation code, a result code and an optional extra
 * string, with setters so a receiver can rewrite any of them. The result constants run from 0 to 2
 * and the operation constants from 6 to 9; PnasErrorCode, at 100, lies outside both ranges.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 各种操作结果后返回的事件
 */
public class OprResponseEvent {

    /**
     * Results are compared as plain ints, so nothing stops a result outside these three values
     * from being stored.
     */
    public final static int Result_Success = 0;
    public final static int Result_Fail = 1;
    public final static int Result_Cancel = 2;

    /**PNAS的操作相关错误码*/
    public final static int PnasErrorCode=100;

    /**通讯录更新*/
    public final static int Opr_UpdateOrg = 8;
    /**耳机状态改变*/
    public final static int Opr_HeadsetStateChanged = 9;
    /**发送消息,指令*/
    public final static int Opr_SendMsg = 7;
    /**更新全部联系人 */
    public final static int Opr_UpdateAllContact = 6;

    /**操作*/
    private int opr;
    /**结果*/
    private int result;
    /**附带数据*/
    private String extraData;

    public OprResponseEvent(int opr, int result, String extraData) {
        this.opr = opr;
        this.result = result;
        this.extraData = extraData;
    }

    public int getOpr() {
        return opr;
    }

    public int getResult() {
        return result;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setOpr(int opr) {
        this.opr = opr;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * extraData is printed inside quotes, so a null value appears as 'null'.
     */
    @Override
    public String toString() {
        return "OprResponseEvent{" +
                "opr=" + opr +
                ", result=" + result +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
