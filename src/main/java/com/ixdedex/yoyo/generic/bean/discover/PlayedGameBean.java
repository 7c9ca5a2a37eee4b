/*
 * Serializable record of one game with the same field names as MiniGameListBean.ListBean, each
 * exposed through a plain getter and setter. It is a separate type, not a subclass, so a ListBean
 * cannot be used where a PlayedGameBean is expected, and moving data across means copying it field
 * by field.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.io.Serializable;

public class PlayedGameBean implements Serializable {

    private String game_id;
    private String partner_game_id;
    private String game_name;
    private String game_desc;
    private String game_icon;
    private String rate;
    private String played;
    private String game_logo;
    /**
     * isNew is the only primitive field and reads 0 when unset. All the other fields are Strings
     * that read null until set.
     */
    private int isNew;
    private String runtime;
    private String weight;
    /**
     * Unlike ListBean, screen is a String here, so a value of 1 is held as the text "1" and must
     * be compared with equals rather than ==.
     */
    private String screen;
    private String game_url;
    private String runtime_url;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getPartner_game_id() {
        return partner_game_id;
    }

    public void setPartner_game_id(String partner_game_id) {
        this.partner_game_id = partner_game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_desc() {
        return game_desc;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public String getGame_logo() {
        return game_logo;
    }

    public void setGame_logo(String game_logo) {
        this.game_logo = game_logo;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getRuntime_url() {
        return runtime_url;
    }

    public void setRuntime_url(String runtime_url) {
        this.runtime_url = runtime_url;
    }
}
