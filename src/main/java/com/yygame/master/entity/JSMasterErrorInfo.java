package com.yygame.master.entity;

/**
 * An error handed to JSMasterCallBack.onFailed: a code (e.g. -100101 login cancelled,
 * -1000103 logged out, -100201 pay failed) and a message.
 */
public class JSMasterErrorInfo {

    private final int errorCode;
    private final String errorMsg;

    public JSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
