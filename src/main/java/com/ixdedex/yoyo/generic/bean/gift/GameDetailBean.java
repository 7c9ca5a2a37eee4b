/*
 * Models a game-detail response made of an int status and a DataBean. The DataBean holds the
 * game's identity, text, links, a double star rating, lists of type names and package names, and
 * three nested beans for download links and per-platform app details. Every class here implements
 * Serializable, and the nested classes are static, so they hold no reference to an enclosing
 * instance that would be pulled into serialization. Each level that declares a propertys_check map
 * pairs JSON keys with integer codes for use by code outside these classes, but not every field
 * appears in those maps. Accessors only store and return references.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a member changes that value and stops older
 * serialized copies from being read back.
 */
public class GameDetailBean implements Serializable{
    /**
     * Static, so it is not part of the serialized form; it is one shared mutable HashMap subclass
     * made by double-brace initialisation.
     */
    public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
        put("status",1);
        put("data",5);
    }};
    /**
     * Primitive int, so a response without a status reads 0 rather than null; data stays null
     * until setData is called.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(final DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Lists android_app but neither ios_app nor game_union_id, so those two fields fall
         * outside this map's key set. Keys are spelled exactly as the field names, including
         * pakc_names.
         */
        public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
            put("android_app",5);
            put("game_id",1);
            put("game_name",2);
            put("score",2);
            put("icon",2);
            put("intro",2);
            put("special_url",2);
            put("last_ver_time",2);
            put("stars",7);
            put("down_url",5);
            put("share_url",2);
            put("types",4);
            put("pakc_names",4);
        }};
        private String game_id;
        private String game_name;
        private String score;
        private String icon;
        private String intro;
        private String special_url;
        private String last_ver_time;
        /**
         * A double, unlike score, which is a String, so an unset rating reads 0.0 instead of null.
         */
        private double stars;
        private DownUrlBean down_url;
        private String share_url;
        private String game_union_id;
        /**
         * types and pakc_names keep whatever List reference their setters received, and the
         * getters return that same list, so a change made through it shows in this bean.
         */
        private List<String> types;
        private IosAppBean ios_app;
        private AndroidAppBean android_app;
        private List<String> pakc_names;
        /**
         * game_union_id, ios_app and android_app are declared and accessed ahead of the other
         * fields, but only android_app has a propertys_check entry.
         */
        public String getGame_union_id() {
            return game_union_id;
        }

        public void setGame_union_id(final String game_union_id) {
            this.game_union_id = game_union_id;
        }

        public IosAppBean getIos_app() {
            return ios_app;
        }

        public void setIos_app(final IosAppBean ios_app) {
            this.ios_app = ios_app;
        }

        public AndroidAppBean getAndroid_app() {
            return android_app;
        }

        public void setAndroid_app(final AndroidAppBean android_app) {
            this.android_app = android_app;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(final String game_id) {
            this.game_id = game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(final String game_name) {
            this.game_name = game_name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(final String score) {
            this.score = score;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(final String intro) {
            this.intro = intro;
        }

        public String getSpecial_url() {
            return special_url;
        }

        public void setSpecial_url(final String special_url) {
            this.special_url = special_url;
        }

        public String getLast_ver_time() {
            return last_ver_time;
        }

        public void setLast_ver_time(final String last_ver_time) {
            this.last_ver_time = last_ver_time;
        }

        public double getStars() {
            return stars;
        }

        public void setStars(final double stars) {
            this.stars = stars;
        }

        public DownUrlBean getDown_url() {
            return down_url;
        }

        public void setDown_url(final DownUrlBean down_url) {
            this.down_url = down_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(final String share_url) {
            this.share_url = share_url;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setTypes(final List<String> types) {
            this.types = types;
        }
        public List<String> getPakc_names() {
            return pakc_names;
        }

        public void setPakc_names(final List<String> pakc_names) {
            this.pakc_names = pakc_names;
        }
        public static class DownUrlBean implements Serializable {
            /**
             * Names only the two android keys; ios_downurl, ios_filesize and both qr fields have
             * no entry.
             */
            public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
                put("android_filesize",2);
                put("android_downurl",2);
            }};
            /**
             * All six fields are Strings, the file sizes included, so any numeric use needs
             * parsing by the caller, and an unset value reads null.
             */
            private String ios_downurl;
            private String ios_filesize;
            private String qr_ios_downurl;
            private String android_filesize;
            private String android_downurl;
            private String qr_android_downurl;

            public String getIos_downurl() {
                return ios_downurl;
            }

            public void setIos_downurl(final String ios_downurl) {
                this.ios_downurl = ios_downurl;
            }

            public String getIos_filesize() {
                return ios_filesize;
            }

            public void setIos_filesize(final String ios_filesize) {
                this.ios_filesize = ios_filesize;
            }

            public String getQr_ios_downurl() {
                return qr_ios_downurl;
            }

            public void setQr_ios_downurl(final String qr_ios_downurl) {
                this.qr_ios_downurl = qr_ios_downurl;
            }

            public String getAndroid_filesize() {
                return android_filesize;
            }

            public void setAndroid_filesize(final String android_filesize) {
                this.android_filesize = android_filesize;
            }

            public String getAndroid_downurl() {
                return android_downurl;
            }

            public void setAndroid_downurl(final String android_downurl) {
                this.android_downurl = android_downurl;
            }

            public String getQr_android_downurl() {
                return qr_android_downurl;
            }

            public void setQr_android_downurl(final String qr_android_downurl) {
                this.qr_android_downurl = qr_android_downurl;
            }
        }
        public static class AndroidAppBean implements Serializable {
            /**
             * Covers the nine String fields but neither ipad nor iphone.
             */
            public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
                put("download_url",2);
                put("artist_name",2);
                put("package_name",2);
                put("filesize",2);
                put("age_limit",2);
                put("app_id",2);
                put("screenshots",2);
                put("ipadscreenshots",2);
                put("icon",2);
            }};
            private String download_url;
            private String artist_name;
            private String package_name;
            private String filesize;
            private String age_limit;
            private String app_id;
            private String screenshots;
            private String ipadscreenshots;
            private String icon;
            /**
             * ipad is a single String while iphone is a List of Strings; the getter returns the
             * stored list reference itself.
             */
            private String ipad;
            private List<String> iphone;

            public String getDownload_url() {
                return download_url;
            }

            public void setDownload_url(final String download_url) {
                this.download_url = download_url;
            }

            public String getArtist_name() {
                return artist_name;
            }

            public void setArtist_name(final String artist_name) {
                this.artist_name = artist_name;
            }

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(final String package_name) {
                this.package_name = package_name;
            }

            public String getFilesize() {
                return filesize;
            }

            public void setFilesize(final String filesize) {
                this.filesize = filesize;
            }

            public String getAge_limit() {
                return age_limit;
            }

            public void setAge_limit(final String age_limit) {
                this.age_limit = age_limit;
            }

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(final String app_id) {
                this.app_id = app_id;
            }

            public String getScreenshots() {
                return screenshots;
            }

            public void setScreenshots(final String screenshots) {
                this.screenshots = screenshots;
            }

            public String getIpadscreenshots() {
                return ipadscreenshots;
            }

            public void setIpadscreenshots(final String ipadscreenshots) {
                this.ipadscreenshots = ipadscreenshots;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(final String icon) {
                this.icon = icon;
            }

            public String getIpad() {
                return ipad;
            }

            public void setIpad(final String ipad) {
                this.ipad = ipad;
            }

            public List<String> getIphone() {
                return iphone;
            }

            public void setIphone(final List<String> iphone) {
                this.iphone = iphone;
            }
        }
        /**
         * Has the same nine String fields as the start of AndroidAppBean, but no propertys_check
         * map and no ipad or iphone fields, so nothing here is registered by JSON key.
         */
        public static class IosAppBean implements Serializable {
            private String download_url;
            private String artist_name;
            private String package_name;
            private String filesize;
            private String age_limit;
            private String app_id;
            private String screenshots;
            private String ipadscreenshots;
            private String icon;

            public String getDownload_url() {
                return download_url;
            }

            public void setDownload_url(final String download_url) {
                this.download_url = download_url;
            }

            public String getArtist_name() {
                return artist_name;
            }

            public void setArtist_name(final String artist_name) {
                this.artist_name = artist_name;
            }

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(final String package_name) {
                this.package_name = package_name;
            }

            public String getFilesize() {
                return filesize;
            }

            public void setFilesize(final String filesize) {
                this.filesize = filesize;
            }

            public String getAge_limit() {
                return age_limit;
            }

            public void setAge_limit(final String age_limit) {
                this.age_limit = age_limit;
            }

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(final String app_id) {
                this.app_id = app_id;
            }

            public String getScreenshots() {
                return screenshots;
            }

            public void setScreenshots(final String screenshots) {
                this.screenshots = screenshots;
            }

            public String getIpadscreenshots() {
                return ipadscreenshots;
            }

            public void setIpadscreenshots(final String ipadscreenshots) {
                this.ipadscreenshots = ipadscreenshots;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(final String icon) {
                this.icon = icon;
            }
        }
    }
}
