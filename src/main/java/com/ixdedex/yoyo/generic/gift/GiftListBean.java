/*
 * Pairs one list of GiftItemBean entries with a totalnum count, built either with the two-argument
 * constructor or with the no-argument one followed by the setters.
 */
package com.ixdedex.yoyo.generic.gift;

import java.io.Serializable;
import java.util.List;

public class GiftListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<GiftItemBean> list;
    /**
     * Held separately from list's size, and nothing here makes the two agree.
     */
    private int totalnum;

    public GiftListBean(List<GiftItemBean> list, int totalnum) {
        this.list = list;
        this.totalnum = totalnum;
    }

    public GiftListBean() {
        super();
    }

    public List<GiftItemBean> getList() {
        return list;
    }

    public void setList(List<GiftItemBean> list) {
        this.list = list;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

}
