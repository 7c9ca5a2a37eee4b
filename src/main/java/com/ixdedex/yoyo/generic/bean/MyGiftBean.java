/*
 * Serializable record of a gift the user has obtained, mapped to the my_gift table. It holds the
 * prize, card and activity ids, the game, the time obtained, a display name and logo, a price and
 * a group id. All identifiers and the price are strings; only id is numeric.
 */
package com.ixdedex.yoyo.generic.bean;

import com.jy.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "my_gift")
public class MyGiftBean implements Serializable {

    private static final long serialVersionUID = -4490891936600834241L;
    /**
     * id is a plain int with no annotation here and is 0 on new objects.
     */
    private int id;
    private String prize_id;
    private String qid;
    private String card_id;
    /**
     * get_time is a string whose format is whatever the source provides; nothing here parses it.
     */
    private String get_time;
    private String activity_id;
    private String game_id;
    private String game_name;
    private String weixin_uid;

    private String activity_name;
    private String activity_logo;
    
    /**
     * price is held as received, and nothing in this class parses or scales it.
     */
    private String price;

    /**
     * group_id is a string, so any comparison, such as against "0", has to use equals rather than
     * ==.
     */
    private String group_id;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getWeixin_uid() {
        return weixin_uid;
    }

    public void setWeixin_uid(String weixin_uid) {
        this.weixin_uid = weixin_uid;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_logo() {
        return activity_logo;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

}
