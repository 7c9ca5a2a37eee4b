/*
 * Wraps a single ResultEntity under result, and that entity carries two URL strings plus a list of
 * card_id strings; each level has its own static propertys_check map keyed by field name with
 * integer codes.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;
import java.util.List;

public class TaoHaoBean {
    public static HashMap<String,Integer> propertys_check = new HashMap<String, Integer>(){{
        put("result",5);
    }};
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        public static HashMap<String,Integer> propertys_check = new HashMap<String, Integer>(){{
            put("active_url",2);
            put("site_url",2);
            // card_id is the only list-typed field in this map; it stays null until setCard_id
            // runs, and the getter returns that same list reference.
            put("card_id",4);
        }};
        private String active_url;
        private String site_url;
        private List<String> card_id;

        public void setActive_url(String active_url) {
            this.active_url = active_url;
        }

        public void setSite_url(String site_url) {
            this.site_url = site_url;
        }

        public void setCard_id(List<String> card_id) {
            this.card_id = card_id;
        }

        public String getActive_url() {
            return active_url;
        }

        public String getSite_url() {
            return site_url;
        }

        public List<String> getCard_id() {
            return card_id;
        }
    }
}
