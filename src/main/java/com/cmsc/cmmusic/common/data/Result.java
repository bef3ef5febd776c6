/*
 * Base reply holding a string code and message. toString uses the runtime class's simple name, so
 * any subclass that does not override it prints its own name in front of the fields.
 */
package com.cmsc.cmmusic.common.data;

/**
 * 接口应答：结果码与说明（resCode 为 0 表示成功）
 */
public class Result {

    private String resCode;

    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [resCode=" + resCode + ", resMsg=" + resMsg + "]";
    }
}
