/*
 * Holds a list of followed-game records, each a ResultEntity with string ids, a time, a game icon
 * and name, plus an int activity_total. The beans only store what the setters receive and hand it
 * back unchanged through the getters. Each class carries a static propertys_check map from JSON
 * key to an integer code, which is read by code outside these classes.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;
import java.util.List;

public class ConcernGameBean {
    /**
     * Built with double-brace initialisation, so it is an anonymous HashMap subclass; it is one
     * public mutable instance shared by every caller, and a put or remove anywhere changes it for
     * all of them.
     */
    public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
        put("result",4);
    }};

    /**
     * Stays null until setResult is called, and getResult hands back that same list reference
     * rather than a copy.
     */
    private List<ResultEntity> result;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Declared on the nested class, so it is a separate map from the outer one and is reached
         * as ConcernGameBean.ResultEntity.propertys_check; activity_total has no entry here.
         */
        public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
            put("concern_id",2);
            put("user_id",2);
            put("concern_time",2);
            put("game_icon",2);
            put("game_id",2);
            put("game_name",2);
        }};
        private String concern_id;
        private String user_id;
        private String concern_time;
        private String game_icon;
        private String game_id;
        private String game_name;
        /**
         * Primitive, so it reads 0 when never set, while the String fields read null.
         */
        private int activity_total;

        public void setConcern_id(String concern_id) {
            this.concern_id = concern_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setConcern_time(String concern_time) {
            this.concern_time = concern_time;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setActivity_total(int activity_total) {
            this.activity_total = activity_total;
        }

        public String getConcern_id() {
            return concern_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getConcern_time() {
            return concern_time;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public int getActivity_total() {
            return activity_total;
        }
    }
}
