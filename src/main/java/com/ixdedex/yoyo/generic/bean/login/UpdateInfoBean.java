/*
 * Models update information nested three levels deep: UpdateInfoBean holds a ResultEntity, which
 * holds one VersionInfoEntity carrying nine string fields. Reaching any field means calling
 * getResult().getVersion_info() first, and each step returns null when its setter was never
 * called, so callers must check both levels before reading. Nothing here compares versions or acts
 * on upgrade_level; the classes only store what is set.
 */
package com.ixdedex.yoyo.generic.bean.login;

public class UpdateInfoBean {

    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private VersionInfoEntity version_info;

        public void setVersion_info(VersionInfoEntity version_info) {
            this.version_info = version_info;
        }

        public VersionInfoEntity getVersion_info() {
            return version_info;
        }

        public static class VersionInfoEntity {

            private String app_name;
            private String channel_id;
            private String pack_name;
            /**
             * Both version fields are Strings, so String.compareTo orders them by characters, not
             * numbers: "10" sorts before "9". A numeric comparison needs each part parsed first.
             */
            private String last_version;
            private String current_version;
            /**
             * Stored verbatim; no check is made that the text is a well-formed URL.
             */
            private String down_url;
            /**
             * Held as text like every other field here, so a caller that branches on it must parse
             * it or compare strings, and must handle null.
             */
            private String upgrade_level;
            private String update_time;
            private String update_msg;

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            public void setPack_name(String pack_name) {
                this.pack_name = pack_name;
            }

            public void setLast_version(String last_version) {
                this.last_version = last_version;
            }

            public void setCurrent_version(String current_version) {
                this.current_version = current_version;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }

            public void setUpgrade_level(String upgrade_level) {
                this.upgrade_level = upgrade_level;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setUpdate_msg(String update_msg) {
                this.update_msg = update_msg;
            }

            public String getApp_name() {
                return app_name;
            }

            public String getChannel_id() {
                return channel_id;
            }

            public String getPack_name() {
                return pack_name;
            }

            public String getLast_version() {
                return last_version;
            }

            public String getCurrent_version() {
                return current_version;
            }

            public String getDown_url() {
                return down_url;
            }

            public String getUpgrade_level() {
                return upgrade_level;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getUpdate_msg() {
                return update_msg;
            }
        }
    }
}
