/*
 * Plain holder for one claimed tao number. It has three String fields, each null until its setter
 * runs and returned unchanged by its getter, with no validation and no static key map.
 */
package com.ixdedex.yoyo.generic.bean.gift;

/**
 * 领取淘号bean
 */
public class NewTaoHaoBean {

    private String id;//淘号ID
    private String tao_num;//淘号
    private String card_id;//礼包ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTao_num() {
        return tao_num;
    }

    public void setTao_num(String tao_num) {
        this.tao_num = tao_num;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

}
