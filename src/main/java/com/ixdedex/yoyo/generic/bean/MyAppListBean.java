/*
 * Serializable list of the user's apps. Each MyAppBean pairs server data (ids, package name, icon,
 * download URL, game names) with local download progress: a state code, a percent and a pause
 * flag. The list and its items are filled through setters. The progress fields start at
 * can-download, 0 percent and not paused until a caller changes them.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;
import java.util.List;

public class MyAppListBean implements Serializable{
    private static final long serialVersionUID = 4963658759972094791L;
    private List<MyAppBean> list;

    public List<MyAppBean> getList() {
        return list;
    }

    public void setList(List<MyAppBean> list) {
        this.list = list;
    }

    /**
     * One app entry. Its state is meant to move among the four STATE_ codes, but setState accepts
     * any int, so callers must keep the value within 0 to 3.
     */
    public static class MyAppBean implements Serializable {

        private static final long serialVersionUID = 1697780978960713062L;

        /**
         * The codes are consecutive, from 0 for can-download up to 3 for installed.
         */
        public static final int STATE_CAN_DOWNLOAD = 0;//可下载
        public static final int STATE_DOWNLOADING = 1;//下载中
        public static final int STATE_CAN_INSTALL = 2;//可安装
        public static final int STATE_INSTALLED = 3;//已安装

        private int app_id;
        private String app_pname;
        private String app_icon;
        private int app_gift_id;
        private int app_guide_id;
        private int app_video_id;

        private int app_info_id;
        private String app_url;

        private String game_name;
        private String game_base_pname;

        private int state = STATE_CAN_DOWNLOAD;//默认可下载
        private int percent = 0;//默认未开始下载为0
        private boolean isPause = false;//默认未暂停

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getApp_pname() {
            return app_pname;
        }

        public void setApp_pname(String app_pname) {
            this.app_pname = app_pname;
        }

        public int getApp_gift_id() {
            return app_gift_id;
        }

        public void setApp_gift_id(int app_gift_id) {
            this.app_gift_id = app_gift_id;
        }

        public int getApp_guide_id() {
            return app_guide_id;
        }

        public void setApp_guide_id(int app_guide_id) {
            this.app_guide_id = app_guide_id;
        }

        public int getApp_info_id() {
            return app_info_id;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }

        public void setApp_info_id(int app_info_id) {
            this.app_info_id = app_info_id;
        }

        public int getApp_video_id() {
            return app_video_id;
        }

        public void setApp_video_id(int app_video_id) {
            this.app_video_id = app_video_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_base_pname() {
            return game_base_pname;
        }

        public void setGame_base_pname(String game_base_pname) {
            this.game_base_pname = game_base_pname;
        }

        public int getState() {
            return state;
        }

        /**
         * No check is made here, so an out-of-range code is stored as given.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getPercent() {
            return percent;
        }

        /**
         * No clamping is done, so values outside 0 to 100 are stored as given.
         */
        public void setPercent(int percent) {
            this.percent = percent;
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * The getter is isPause and the setter is setPause, so bean tools see the property as
         * pause rather than isPause.
         */
        public void setPause(boolean isPause) {
            this.isPause = isPause;
        }
        
    }

}
