/*
 * Holds gift banner entries as a list of lists of DataEntity, plus a boolean flag. Both classes
 * have plain getters and setters with no logic, and each has a static propertys_check map.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;
import java.util.List;

public class GiftHomeViewPagerBean {
    /**
     * Only data has a key, paired with 4; state has none. The map is shared by every instance and
     * is mutable.
     */
    public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
        {
            put("data", 4);
        }
    };

    /**
     * A primitive boolean, false until set. Its getter is named isState, following the bean
     * convention for booleans.
     */
    private boolean state;
    /**
     * Both the outer and the inner lists are kept by reference, exactly as given. The outer list,
     * or any inner list, may be null, since nothing here fills or checks them.
     */
    private List<List<DataEntity>> data;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(List<List<DataEntity>> data) {
        this.data = data;
    }

    public boolean isState() {
        return state;
    }

    public List<List<DataEntity>> getData() {
        return data;
    }

    /**
     * A single banner entry, held inside the inner lists of data.
     */
    public static class DataEntity {
        /**
         * Seven keys for the seven String fields, each paired with 2; the boolean contentid has no
         * entry.
         */
        public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
            {
                put("title", 2);
                put("color", 2);
                put("url", 2);
                put("thumb", 2);
                put("activity_id", 2);
                put("game_id", 2);
                put("type", 2);
            }
        };
        /**
         * A boolean, false until set, and read through isContentid.
         */
        private boolean contentid;
        private String title;
        private String color;
        private String url;
        private String thumb;
        private String activity_id;
        private String game_id;
        private String type;

        public void setContentid(boolean contentid) {
            this.contentid = contentid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isContentid() {
            return contentid;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getType() {
            return type;
        }
    }
}
