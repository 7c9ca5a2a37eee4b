/*
 * Holds a paged record listing as plain data: a count in totalnum and the rows as ListEntity
 * objects, each made of string-valued fields reached only through setters and getters. Both
 * classes also publish a static propertys_check map whose keys are field names paired with integer
 * codes, and other code can read it without an instance. No method here validates, parses or links
 * fields, so whatever fills the object decides its contents. The getters return exactly what was
 * last set, or the Java default (0 or null) when nothing was.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;
import java.util.List;

public class StoreRecordBean {
    /**
     * Built by double-brace initialization, which creates an anonymous HashMap subclass filled
     * once when the class loads. The map is public, static and mutable, so one instance is shared
     * by every user of the class, and a put or remove anywhere changes it for all of them. Its
     * keys match the field names totalnum and list.
     */
    public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
        put("totalnum", 1);

       put("list", 4);

    }};

    /**
     * Stored independently of list; nothing here keeps it equal to list.size(), so a caller that
     * needs this object's row count should read the list itself.
     */
    private int totalnum;

    /**
     * Null until setList is called; the getter hands back the same List reference, so changes made
     * through it show up in this object.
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
     * One row of the listing. Every field is a String, including score, price, energy and
     * left_percent, so any arithmetic needs parsing by the caller, and an absent value stays null
     * rather than becoming a number.
     */
    public static class ListEntity {
        /**
         * Names seventeen of the twenty fields declared below; log_id, active_status and if_open
         * have accessors like the rest but no key here. It follows the same sharing rule as the
         * outer map: static, public and mutable.
         */
        public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
            put("activity_id", 2);
            put("activity_name", 2);
            put("game_id", 2);
            put("game_name", 2);
            put("activity_logo", 2);
            put("log_type", 2);
            put("log_time", 2);
            put("type", 2);
            put("score", 2);
            put("price", 2);
            put("mod_time", 2);
            put("energy", 2);
            put("left_percent", 2);
            put("base_info", 2);
            put("description", 2);
            put("activity_flag", 2);
            put("short_activity_name", 2);

        }};
        private String log_id;
        private String activity_id;
        private String activity_name;
        private String game_id;
        private String game_name;
        private String activity_logo;
        private String log_type;
        private String log_time;
        private String type;
        private String score;
        private String price;
        private String mod_time;
        private String energy;
        private String left_percent;
        private String base_info;
        private String description;
        private String activity_flag;
        private String short_activity_name;
        private String active_status;
        private String if_open;

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setActivity_logo(String activity_logo) {
            this.activity_logo = activity_logo;
        }

        public void setLog_type(String log_type) {
            this.log_type = log_type;
        }

        public void setLog_time(String log_time) {
            this.log_time = log_time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setMod_time(String mod_time) {
            this.mod_time = mod_time;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public void setActive_status(String active_status) {
            this.active_status = active_status;
        }

        public void setIf_open(String if_open) {
            this.if_open = if_open;
        }

        public void setLeft_percent(String left_percent) {
            this.left_percent = left_percent;
        }

        public void setBase_info(String base_info) {
            this.base_info = base_info;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setActivity_flag(String activity_flag) {
            this.activity_flag = activity_flag;
        }

        public void setShort_activity_name(String short_activity_name) {
            this.short_activity_name = short_activity_name;
        }

        public String getLog_id() {
            return log_id;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getActivity_logo() {
            return activity_logo;
        }

        public String getLog_type() {
            return log_type;
        }

        public String getLog_time() {
            return log_time;
        }

        public String getType() {
            return type;
        }

        public String getScore() {
            return score;
        }

        public String getPrice() {
            return price;
        }

        public String getMod_time() {
            return mod_time;
        }

        public String getEnergy() {
            return energy;
        }

        public String getActive_status() {
            return active_status;
        }

        public String getIf_open() {
            return if_open;
        }

        public String getLeft_percent() {
            return left_percent;
        }

        public String getBase_info() {
            return base_info;
        }

        public String getDescription() {
            return description;
        }

        public String getActivity_flag() {
            return activity_flag;
        }

        public String getShort_activity_name() {
            return short_activity_name;
        }
    }
}
