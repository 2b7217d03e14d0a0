/*
 * Event reporting a stack start; the success flag, the stack value and the error code are all
 * ints, stored unchecked in public fields.
 */
package com.syvivel.pnaslibraryapi.callback;

public class StackStartSuccessCallbackEvent {
    /**
     * ErrCode_ReadyFor_Call (2) marks readiness rather than a failure, so a nonzero errorCode is
     * not always an error.
     */
    public final static int ErrCode_CameraFail = 1; // 摄像头添加失败
    public final static int ErrCode_ReadyFor_Call = 2; // 呼叫准备完成

    public int isSuccess;
    public int zenlavioStack;
    public int errorCode;

    public StackStartSuccessCallbackEvent(int isSuccess, int zenlavioStack, int errorCode) {
        this.isSuccess = isSuccess;
        this.zenlavioStack = zenlavioStack;
        this.errorCode = errorCode;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public int getZenlavioStack() {
        return zenlavioStack;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
