/*
 * Serializable holder for a user's sign-in status: a flag, right and sign counts, a last time, a
 * number and prize info. Every numeric field is an int defaulting to 0, so last_time holds values
 * only up to 2147483647.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class SignBean implements Serializable {
    private int user_id;
    private int flag;
    private int right_num;
    private int sign_num;
    private int last_time;
    private int num;
    /**
     * prize_info is the only object field and is null until it is set.
     */
    private String prize_info;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public String getPrize_info() {
        return prize_info;
    }

    public void setPrize_info(String prize_info) {
        this.prize_info = prize_info;
    }
}
