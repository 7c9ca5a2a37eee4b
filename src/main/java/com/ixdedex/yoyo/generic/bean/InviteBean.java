/*
 * Serializable holder for invitation data: counts, whether a reward was given or received and
 * when, a description, old and new values, and a type code.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class InviteBean implements Serializable {
    /**
     * The counts and the type are Integer rather than int, so an unset value stays null, and
     * unboxing a null into an int throws NullPointerException. The booleans default to false.
     */
    private Integer invite_num;
    private boolean is_give;
    private boolean is_receive;
    private String receive_time;
    private String desc;
    private String mOld;
    private String mNew;
    private Integer type;
    private Integer invite_count;

    public Integer getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(Integer invite_count) {
        this.invite_count = invite_count;
    }

    /**
     * The accessors for mOld and mNew keep the field prefix, giving getmOld and getmNew.
     */
    public String getmOld() {
        return mOld;
    }

    public void setmOld(String mOld) {
        this.mOld = mOld;
    }

    public String getmNew() {
        return mNew;
    }

    public void setmNew(String mNew) {
        this.mNew = mNew;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(Integer invite_num) {
        this.invite_num = invite_num;
    }

    public boolean isIs_give() {
        return is_give;
    }

    public void setIs_give(boolean is_give) {
        this.is_give = is_give;
    }

    public boolean isIs_receive() {
        return is_receive;
    }

    public void setIs_receive(boolean is_receive) {
        this.is_receive = is_receive;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
