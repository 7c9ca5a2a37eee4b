/*
 * Subclass of GiftSearchBean.ListEntity that redeclares the gift activity fields privately,
 * overrides the parent's accessors to read and write those fields, and adds log_type and mod_date.
 * Through dynamic dispatch, code holding a ListEntity reference to an instance of this class gets
 * and sets the values stored here. The static propertys_check map lists every field by its JSON
 * key with an integer code for use outside this class.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import com.ixdedex.yoyo.generic.bean.search.GiftSearchBean;

import java.util.HashMap;

public class ConnectGiftBean extends GiftSearchBean.ListEntity {
    /**
     * Static fields are resolved by the class named at the access, so
     * ConnectGiftBean.propertys_check yields this map whatever ListEntity declares; like the other
     * maps, it is one mutable anonymous HashMap subclass shared by all callers.
     */
    public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
        put("activity_id",2);
        put("activity_name",2);
        put("short_activity_name",2);
        put("game_id",2);
        put("game_name",2);
        put("type",2);
        put("score",2);
        put("energy",2);
        put("price",2);
        put("group_id",1);
        put("end_time",2);
        put("mod_time",2);
        put("activity_flag",2);
        put("left_percent",2);
        put("log_type",1);
        put("mod_date",2);
        put("special_type",2);
        put("activity_logo",2);
        put("description",2);
        put("base_info",2);
    }};
    private String activity_id;
    private String activity_name;
    private String short_activity_name;
    private String game_id;
    private String game_name;
    private String type;
    private String score;
    private String energy;
    private String price;
    /**
     * group_id and log_type are ints and read 0 when unset; every other field in this class is a
     * String that reads null.
     */
    private int group_id;
    private String end_time;
    private String mod_time;
    private String activity_flag;
    private String left_percent;
    private int log_type;
    private String mod_date;
    private String special_type;
    private String activity_logo;
    private String description;
    private String base_info;

    /**
     * Each overriding setter only assigns this class's field and does not call super, so nothing
     * is passed on to the ListEntity implementation.
     */
    @Override
    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    @Override
    public void setShort_activity_name(String short_activity_name) {
        this.short_activity_name = short_activity_name;
    }

    @Override
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    @Override
    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public void setEnergy(String energy) {
        this.energy = energy;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    @Override
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public void setMod_time(String mod_time) {
        this.mod_time = mod_time;
    }

    @Override
    public void setActivity_flag(String activity_flag) {
        this.activity_flag = activity_flag;
    }

    @Override
    public void setLeft_percent(String left_percent) {
        this.left_percent = left_percent;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public void setMod_date(String mod_date) {
        this.mod_date = mod_date;
    }

    @Override
    public void setSpecial_type(String special_type) {
        this.special_type = special_type;
    }

    @Override
    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setBase_info(String base_info) {
        this.base_info = base_info;
    }

    /**
     * Getters and setters are paired on the same private fields, so overriding one side without
     * the other would split reads and writes between this class and the parent.
     */
    @Override
    public String getActivity_id() {
        return activity_id;
    }

    @Override
    public String getActivity_name() {
        return activity_name;
    }

    @Override
    public String getShort_activity_name() {
        return short_activity_name;
    }

    @Override
    public String getGame_id() {
        return game_id;
    }

    @Override
    public String getGame_name() {
        return game_name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getScore() {
        return score;
    }

    @Override
    public String getEnergy() {
        return energy;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public int getGroup_id() {
        return group_id;
    }

    @Override
    public String getEnd_time() {
        return end_time;
    }

    @Override
    public String getMod_time() {
        return mod_time;
    }

    @Override
    public String getActivity_flag() {
        return activity_flag;
    }

    @Override
    public String getLeft_percent() {
        return left_percent;
    }

    public int getLog_type() {
        return log_type;
    }

    public String getMod_date() {
        return mod_date;
    }

    @Override
    public String getSpecial_type() {
        return special_type;
    }

    @Override
    public String getActivity_logo() {
        return activity_logo;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getBase_info() {
        return base_info;
    }
}
