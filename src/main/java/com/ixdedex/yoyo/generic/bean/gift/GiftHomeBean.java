/*
 * Carries one batch of gift activities: an int total and a list of ListEntity rows. The rows have
 * the same nineteen fields as GiftHeJiBean's rows, but the two row types are separate classes and
 * cannot be used in place of each other. Each class keeps a static propertys_check map and passes
 * values through its setters and getters unchanged.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;
import java.util.List;

public class GiftHomeBean {
    /**
     * An anonymous HashMap subclass filled at class load, shared by every instance and open to
     * change. totalnum, paired with 1, is the int field; list, paired with 4, is the List field.
     */
    public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
        {
            put("totalnum", 1);
            put("list", 4);
        }
    };

    /**
     * A primitive int, so it reads 0 both when never set and when the total really is zero.
     * Nothing here ties it to list.size(), so the two values can disagree.
     */
    private int totalnum;

    /**
     * The caller's List is kept by reference and returned as is; it is null until set.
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
     * Static nested row type, independent of any GiftHomeBean instance.
     */
    public static class ListEntity {
        /**
         * Has eighteen keys for nineteen fields. card_type has a field, a setter and a getter but
         * no entry here, whereas GiftHeJiBean.ListEntity's map does include it.
         */
        public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
            {
                put("activity_id", 2);
                put("activity_name", 2);
                put("short_activity_name", 2);
                put("game_name", 2);
                put("game_id", 2);
                put("type", 2);
                put("score", 2);
                put("price", 2);
                put("group_id", 2);
                put("energy", 2);
                put("activity_logo", 2);
                put("end_time", 2);
                put("mod_time", 2);
                put("left_percent", 2);
                put("activity_flag", 2);
                put("special_type", 2);
                put("description", 2);
                put("base_info", 2);
            }
        };
        /**
         * All row fields are Strings, null until set, and are returned unchanged.
         */
        private String activity_id;
        private String activity_name;
        private String short_activity_name;
        private String game_name;
        private String game_id;
        private String type;
        private String card_type;
        private String score;
        private String price;
        private String group_id;
        private String energy;
        private String activity_logo;
        private String end_time;
        private String mod_time;
        private String left_percent;
        private String activity_flag;
        private String special_type;
        private String description;
        private String base_info;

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

        public void setPrice(String price) {
            this.price = price;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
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

        public void setLeft_percent(String left_percent) {
            this.left_percent = left_percent;
        }

        public void setActivity_flag(String activity_flag) {
            this.activity_flag = activity_flag;
        }

        public void setSpecial_type(String special_type) {
            this.special_type = special_type;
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

        public String getPrice() {
            return price;
        }

        public String getGroup_id() {
            return group_id;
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

        public String getLeft_percent() {
            return left_percent;
        }

        public String getActivity_flag() {
            return activity_flag;
        }

        public String getSpecial_type() {
            return special_type;
        }

        public String getDescription() {
            return description;
        }

        public String getBase_info() {
            return base_info;
        }
    }
}
