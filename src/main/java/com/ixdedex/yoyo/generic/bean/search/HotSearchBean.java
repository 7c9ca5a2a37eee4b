/*
 * Holds one hot-search row of four String fields, each read and written by a plain accessor with
 * no checks; activity_num is stored as text, so any arithmetic on it needs parsing by the caller,
 * and unset fields read as null.
 */
package com.ixdedex.yoyo.generic.bean.search;

/**
 * 热搜index
 */
public class HotSearchBean {

    private String game_id;//序号
    private String game_name;//游戏名称
    private String game_icon;//游戏图标
    private String activity_num;//礼包数量

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getActivity_num() {
        return activity_num;
    }
}
