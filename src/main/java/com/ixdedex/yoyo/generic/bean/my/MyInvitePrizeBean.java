/*
 * Models a result split into two independent lists: prize_items holds PrizeItemsEntity rows and
 * invite_user_items holds InviteUserItemsEntity rows, both wrapped in one ResultEntity. Both row
 * types are plain string holders with setters and getters. Nothing links a prize row to the user
 * rows or recomputes any count, so whatever populates the bean decides whether they agree.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.util.List;

public class MyInvitePrizeBean {

    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Either list is null until its setter runs, and an empty list is stored as given, so callers
     * that treat null and empty differently must test for both.
     */
    public static class ResultEntity {

        private List<PrizeItemsEntity> prize_items;

        private List<InviteUserItemsEntity> invite_user_items;

        public void setPrize_items(List<PrizeItemsEntity> prize_items) {
            this.prize_items = prize_items;
        }

        public void setInvite_user_items(List<InviteUserItemsEntity> invite_user_items) {
            this.invite_user_items = invite_user_items;
        }

        public List<PrizeItemsEntity> getPrize_items() {
            return prize_items;
        }

        public List<InviteUserItemsEntity> getInvite_user_items() {
            return invite_user_items;
        }

        /**
         * invite_num, invite_count and invite_total are all Strings, so comparing one against
         * another means parsing each first; plain string comparison would put "10" before "9".
         */
        public static class PrizeItemsEntity {
            private String desc;
            private String invite_num;
            private String invite_count;
            private String is_give;
            /**
             * is_give and is_receive are text rather than booleans, so a caller must compare them
             * against the exact strings stored; no conversion happens here.
             */
            private String is_receive;
            private String receive_time;
            private String invite_total;

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setInvite_num(String invite_num) {
                this.invite_num = invite_num;
            }

            public void setInvite_count(String invite_count) {
                this.invite_count = invite_count;
            }

            public void setIs_give(String is_give) {
                this.is_give = is_give;
            }

            public void setIs_receive(String is_receive) {
                this.is_receive = is_receive;
            }

            public void setReceive_time(String receive_time) {
                this.receive_time = receive_time;
            }

            public void setInvite_total(String invite_total) {
                this.invite_total = invite_total;
            }

            public String getDesc() {
                return desc;
            }

            public String getInvite_num() {
                return invite_num;
            }

            public String getInvite_count() {
                return invite_count;
            }

            public String getIs_give() {
                return is_give;
            }

            public String getIs_receive() {
                return is_receive;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public String getInvite_total() {
                return invite_total;
            }
        }

        /**
         * One row per entry of invite_user_items. sign_count is a String too, and profile_url is
         * kept as given without any check.
         */
        public static class InviteUserItemsEntity {
            private String uid;
            private String sign_count;
            private String nickname;
            private String profile_url;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setSign_count(String sign_count) {
                this.sign_count = sign_count;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setProfile_url(String profile_url) {
                this.profile_url = profile_url;
            }

            public String getUid() {
                return uid;
            }

            public String getSign_count() {
                return sign_count;
            }

            public String getNickname() {
                return nickname;
            }

            public String getProfile_url() {
                return profile_url;
            }
        }
    }
}
