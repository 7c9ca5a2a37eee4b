/*
 * Holds one game's id, name, icon and activity count, all as Strings, with a static
 * propertys_check map naming those four keys; setters store the values and getters return them
 * unchanged.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;

public class GameListBean {
    /**
     * One public mutable map shared by every caller, built as an anonymous HashMap subclass; its
     * keys match the four field names exactly.
     */
    public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
        put("game_id",2);
        put("game_name",2);
        put("game_icon",2);
        put("activity_num",2);
    }};
    private String game_id;
    private String game_name;
    private String game_icon;
    /**
     * Kept as a String, so an absent count reads null, and any arithmetic on it needs a parse
     * first.
     */
    private String activity_num;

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
