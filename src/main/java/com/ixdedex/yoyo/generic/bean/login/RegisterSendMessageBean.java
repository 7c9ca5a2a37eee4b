/*
 * Carries a reply as four independent values: two ints (code, user_status) that read 0 until set
 * and two Strings (status_msg, msg) that read null until set, with no checks or derived values.
 */
package com.ixdedex.yoyo.generic.bean.login;

public class RegisterSendMessageBean {

    private int code;
    private int user_status;
    private String status_msg;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getUser_status() {
        return user_status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public String getMsg() {
        return msg;
    }
}
