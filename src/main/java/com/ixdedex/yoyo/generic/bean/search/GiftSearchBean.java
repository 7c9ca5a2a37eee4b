/*
 * Holds a gift search reply: an int count and a list of ListEntity rows, each a flat record of
 * Strings plus one int group_id. Nothing is checked or derived; each accessor only reads or writes
 * its field, so callers must parse any number held as text themselves and handle a null list when
 * it was never set.
 */
package com.ixdedex.yoyo.generic.bean.search;

import java.util.List;

public class GiftSearchBean {

    /**
     * Outer count kept as an int, reading 0 when never set; each ListEntity has its own totalnum
     * held as a String, and the two are not tied together here.
     */
    private int totalnum;
    /**
     * Stays null until setList is called; getList returns the same list reference that was set, so
     * changes made through it show up in this bean.
     */
    private List<ListEntity> list;

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static nested, so rows can be built without an outer GiftSearchBean instance; field names
     * keep the snake_case form used by their setters and getters.
     */
    public static class ListEntity {
        private String base_info;
        /**
         * The only non-String field in a row, so it reads as 0 when unset, while the String fields
         * read as null.
         */
        private int group_id;
        private String score;
        private String left_percent;
        private String mod_time;
        private String end_time;
        private String card_type;
        private String type;
        private String energy;
        private String price;
        private String activity_flag;
        private String activity_logo;
        private String activity_id;
        private String game_name;
        private String short_activity_name;
        private String activity_name;
        private String game_id;
        private String description;
        /**
         * Per-row count as a String, separate from the outer int totalnum of the same name.
         */
        private String totalnum;
        /***
         * 礼包类型： msg消息-code礼包码-spring点券-period时间卡,node_activity_id, code0自动发放
         */
        private String special_type;

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setShort_activity_name(String short_activity_name) {
            this.short_activity_name = short_activity_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public void setActivity_logo(String activity_logo) {
            this.activity_logo = activity_logo;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setMod_time(String mod_time) {
            this.mod_time = mod_time;
        }

        public void setActivity_flag(String activity_flag) {
            this.activity_flag = activity_flag;
        }

        public void setLeft_percent(String left_percent) {
            this.left_percent = left_percent;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Takes an int, so a caller holding the id as text must convert it before calling.
         */
        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public void setSpecial_type(String special_type) {
            this.special_type = special_type;
        }

        /**
         * Sets only this row's count; the outer GiftSearchBean totalnum is unaffected.
         */
        public void setTotalnum(String totalnum) {
            this.totalnum = totalnum;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setBase_info(String base_info) {
            this.base_info = base_info;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getShort_activity_name() {
            return short_activity_name;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getType() {
            return type;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getScore() {
            return score;
        }

        public String getEnergy() {
            return energy;
        }

        public String getActivity_logo() {
            return activity_logo;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getMod_time() {
            return mod_time;
        }

        public String getActivity_flag() {
            return activity_flag;
        }

        public String getLeft_percent() {
            return left_percent;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Returns 0 for a row whose group_id was never set.
         */
        public int getGroup_id() {
            return group_id;
        }

        public String getSpecial_type() {
            return special_type;
        }

        public String getTotalnum() {
            return totalnum;
        }

        public String getDescription() {
            return description;
        }

        public String getBase_info() {
            return base_info;
        }
    }
}
