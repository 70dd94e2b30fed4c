package com.privomex.android.entity;

/**
 * The server's status answer: ret is 200 on success, msg the text to show.
 */
public class ErrorEntity {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
