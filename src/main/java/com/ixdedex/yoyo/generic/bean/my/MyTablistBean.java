/*
 * Holds a boolean state and a two-level list of DataEntity items, each with title, pic, color and
 * url strings. data is null until set, and the inner lists come back as stored, so indexing needs
 * null and bounds checks at both levels.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.util.List;

public class MyTablistBean {
    private boolean state;

    private List<List<DataEntity>> data;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(List<List<DataEntity>> data) {
        this.data = data;
    }

    /**
     * Named isState rather than getState, following the bean convention for boolean properties.
     */
    public boolean isState() {
        return state;
    }

    public List<List<DataEntity>> getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String pic;
        private String color;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }
    }
}
