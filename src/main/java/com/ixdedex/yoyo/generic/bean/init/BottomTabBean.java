/*
 * Describes a bottom tab bar as data: default_pos is a single String and list holds one ListBean
 * per tab, each with an id, title, url and two kinds of icon value. No logic runs here, so every
 * value is returned exactly as set, or null or 0 when never set.
 */
package com.ixdedex.yoyo.generic.bean.init;

import java.util.List;

public class BottomTabBean {

    /**
     * Kept as a String, so using it as a list index requires parsing, and the caller must handle
     * null or non-numeric text.
     */
    private String default_pos;
    private List<ListBean> list;

    public String getDefault_pos() {
        return default_pos;
    }

    public void setDefault_pos(String default_pos) {
        this.default_pos = default_pos;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Each tab carries two icon forms: the int fields click_icon and default_icon, which read
         * 0 when never set, and the String fields icon_click and icon_default. Which pair a caller
         * uses is not decided here, and nothing copies one form into the other.
         */
        private int click_icon;
        private int default_icon;

        private String id;
        private String title;
        private String icon_default;
        private String icon_click;
        private String url;

        public int getClick_icon() {
            return click_icon;
        }

        public void setClick_icon(int click_icon) {
            this.click_icon = click_icon;
        }

        public int getDefault_icon() {
            return default_icon;
        }

        public void setDefault_icon(int default_icon) {
            this.default_icon = default_icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon_default() {
            return icon_default;
        }

        public void setIcon_default(String icon_default) {
            this.icon_default = icon_default;
        }

        public String getIcon_click() {
            return icon_click;
        }

        public void setIcon_click(String icon_click) {
            this.icon_click = icon_click;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
