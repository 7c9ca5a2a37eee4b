/*
 * Holds a listing as totalnum plus a list of ListEntity rows, each a set of fourteen string fields
 * with getters and setters. There is no propertys_check map and no logic: values are stored and
 * returned as given, and the fields read null and totalnum reads 0 until set. The count and the
 * list are independent, so totalnum can differ from the list's size.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.util.List;

public class MyGiftBean {

    private int totalnum;

    /**
     * The getter returns this same reference, so edits to the returned list change this bean's
     * contents.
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

    public static class ListEntity {
        private String card_id;
        private String activity_id;
        private String activity_name;
        private String activity_logo;
        /**
         * get_time and start_time are stored as raw text with no format imposed, so parsing them
         * as times is up to the caller.
         */
        private String get_time;
        private String game_id;
        private String game_icon;
        private String game_name;
        /**
         * score, price and left_percent are Strings, so sums, comparisons or percentage math need
         * parsing and a null check first.
         */
        private String score;
        private String price;
        private String left_percent;
        private String start_time;
        private String short_activity_name;
        private String special_type;

        /**
         * special_type is declared last but its accessors come first; it behaves like every other
         * field and is null until set.
         */
        public String getSpecial_type() {
            return special_type;
        }

        public void setSpecial_type(String special_type) {
            this.special_type = special_type;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setActivity_logo(String activity_logo) {
            this.activity_logo = activity_logo;
        }

        public void setGet_time(String get_time) {
            this.get_time = get_time;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setLeft_percent(String left_percent) {
            this.left_percent = left_percent;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setShort_activity_name(String short_activity_name) {
            this.short_activity_name = short_activity_name;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getActivity_logo() {
            return activity_logo;
        }

        public String getGet_time() {
            return get_time;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getScore() {
            return score;
        }

        public String getPrice() {
            return price;
        }

        public String getLeft_percent() {
            return left_percent;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getShort_activity_name() {
            return short_activity_name;
        }
    }
}
