/*
 * Holds an activity gift detail response: an outer list of item beans, each describing one
 * activity with string fields, a group intro and rule, and a list of GiftInfoBean records pairing
 * a card id with a get time. Every value is kept as text, including numeric-looking ones such as
 * score, price and group_rank. compareTo parses group_rank so a list of items can be sorted by it.
 * The setters for base_info and get_time trim their input, so those two fields never keep
 * surrounding whitespace. Every class here is Serializable.
 */
package com.ixdedex.yoyo.generic.gift;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *      desc   :活动礼包详情javabean
 * </pre>
 */
public class ActivityGiftBean implements Serializable {
    /**
     * Items of this detail; null until setData is called, and handed out and stored by reference.
     */
    private List<ActivityGiftItemBean> data;

    public List<ActivityGiftItemBean> getData() {
        return data;
    }

    public void setData(List<ActivityGiftItemBean> data) {
        this.data = data;
    }


    /**
     * One activity entry; its natural order is ascending group_rank, so sorting the outer data
     * list puts the lowest rank first.
     */
    public static class ActivityGiftItemBean implements Comparable<ActivityGiftItemBean>, Serializable {
        /**
         * Fixed stream id so serialized items stay readable while the field layout keeps its
         * shape; the outer class declares none, so the JVM computes its id from the class
         * structure.
         */
        private static final long serialVersionUID = -4299598443765211403L;

        private String activity_id;
        private String activity_name;
        private String graph;
        private String game_id;
        private String type;
        private String score;
        private String price;
        private String end_time;
        private String left_percent;
        private String activity_logo;
        private String description;
        private String base_info;
        private String group_id;
        private String pre_activity_id;
        private String pre_interva_time;
        private String get_prize_num;
        private String get_prize_interva_time;
        private String group_rank;
        private String pre_allow_time;

        public String getGroup_intro() {
            return group_intro;
        }

        public void setGroup_intro(String group_intro) {
            this.group_intro = group_intro;
        }

        public String getGroup_rule() {
            return group_rule;
        }

        public void setGroup_rule(String group_rule) {
            this.group_rule = group_rule;
        }

        private String group_intro;
        private String group_rule;

        public List<GiftInfoBean> getUser_prize_info() {
            return user_prize_info;
        }

        public void setUser_prize_info(List<GiftInfoBean> user_prize_info) {
            this.user_prize_info = user_prize_info;
        }

        /**
         * Records tied to this activity, each a card id and its get time; included in toString but
         * not in the ordering.
         */
        private List<GiftInfoBean> user_prize_info;


        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getGraph() {
            return graph;
        }

        public void setGraph(String graph) {
            this.graph = graph;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getLeft_percent() {
            return left_percent;
        }

        public void setLeft_percent(String left_percent) {
            this.left_percent = left_percent;
        }

        public String getActivity_logo() {
            return activity_logo;
        }

        public void setActivity_logo(String activity_logo) {
            this.activity_logo = activity_logo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBase_info() {
            return base_info;
        }

        public void setBase_info(String base_info) {
            // base_info must not be null, since trim() on null throws NullPointerException;
            // leading and trailing whitespace is stripped before storing.
            this.base_info = base_info.trim();
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getPre_activity_id() {
            return pre_activity_id;
        }

        public void setPre_activity_id(String pre_activity_id) {
            this.pre_activity_id = pre_activity_id;
        }

        public String getPre_interva_time() {
            return pre_interva_time;
        }

        public void setPre_interva_time(String pre_interva_time) {
            this.pre_interva_time = pre_interva_time;
        }

        public String getGet_prize_num() {
            return get_prize_num;
        }

        public void setGet_prize_num(String get_prize_num) {
            this.get_prize_num = get_prize_num;
        }

        public String getGet_prize_interva_time() {
            return get_prize_interva_time;
        }

        public void setGet_prize_interva_time(String get_prize_interva_time) {
            this.get_prize_interva_time = get_prize_interva_time;
        }

        public String getGroup_rank() {
            return group_rank;
        }

        public void setGroup_rank(String group_rank) {
            this.group_rank = group_rank;
        }

        public String getPre_allow_time() {
            return pre_allow_time;
        }

        public void setPre_allow_time(String pre_allow_time) {
            this.pre_allow_time = pre_allow_time;
        }

        /**
         * Compares numerically, not as text: ranks "2" and "10" give 2 < 10 and return -1, where
         * string order would put "10" first. Equal ranks return 0 whatever the other fields hold.
         */
        @Override
        public int compareTo(ActivityGiftItemBean another) {
            // Both group_rank values must be decimal integer strings: a null, empty or non-numeric
            // rank makes Integer.valueOf throw NumberFormatException, which aborts any sort in
            // progress.
            int obj1_group_rank = Integer.valueOf(getGroup_rank());
            int obj2_group_rank = Integer.valueOf(another.getGroup_rank());
            if (obj1_group_rank < obj2_group_rank) {
                return -1;
            } else {
                if (obj1_group_rank == obj2_group_rank) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public String toString() {
            // String concatenation calls the list's own toString on user_prize_info, so each
            // GiftInfoBean prints through its own toString inside the brackets; a null list prints
            // as "null".
            return "ActivityGiftItemBean [activity_id=" + activity_id + ", activity_name=" + activity_name + ", graph="
                    + graph + ", game_id=" + game_id + ", type=" + type + ", score=" + score + ", price=" + price
                    + ", end_time=" + end_time + ", left_percent=" + left_percent + ", activity_logo=" + activity_logo
                    + ", description=" + description + ", base_info=" + base_info + ", group_id=" + group_id
                    + ", pre_activity_id=" + pre_activity_id + ", pre_interva_time=" + pre_interva_time
                    + ", get_prize_num=" + get_prize_num + ", get_prize_interva_time=" + get_prize_interva_time
                    + ", group_rank=" + group_rank + ", pre_allow_time=" + pre_allow_time + ", user_prize_info="
                    + user_prize_info + "]";
        }

    }

    /**
     * A card id with the time it was got; instances appear only inside an item's user_prize_info
     * list.
     */
    public static class GiftInfoBean implements Serializable {
        /**
         * Fixed stream id, as for the item class.
         */
        private static final long serialVersionUID = -1908327356499754163L;
        private String card_id;
        private String get_time;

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
            // get_time must not be null, because trim() would throw NullPointerException;
            // whitespace around the value is removed.
            this.get_time = get_time.trim();
        }

        @Override
        public String toString() {
            return "GiftInfoBean [card_id=" + card_id + ", get_time=" + get_time + "]";
        }
    }
}
