/*
 * Holds a boolean state and a list of lists of DataEntity, where each entry carries title, color,
 * url, description and thumb strings plus a boolean contentid. Values are stored and returned
 * unchanged, with null for unset strings and false for unset booleans.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.util.List;

public class ScoreRuleListBean {

    private boolean state;

    /**
     * Two levels of nesting: each inner list is a separate group of entries, and either level can
     * be null or empty, so callers need both checks before indexing.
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

    public static class DataEntity {
        private String title;
        private String color;
        /**
         * A boolean, so it reads false until set and its accessor is isContentid rather than
         * getContentid.
         */
        private boolean contentid;
        private String url;
        private String description;
        private String thumb;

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

        public void setDescription(String description) {
            this.description = description;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }

    }
}
