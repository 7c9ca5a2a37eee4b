/*
 * Wraps a recommendation payload in a single app_recommend field. Its nested AppRecommendBean
 * carries page and count values plus a list of ItemsBean entries, each describing one app with
 * names, links, task text and counters. Every value, including the counts and page numbers, is a
 * String, so callers must parse before doing any arithmetic. None of the three classes implements
 * Serializable, unlike most other beans in this package.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.List;

/**
 * This is the only field, so a null app_recommend means there is nothing beneath it; callers must
 * check it before reaching getItems.
 */
public class RecommendAppBean {

    private AppRecommendBean app_recommend;

    public AppRecommendBean getApp_recommend() {
        return app_recommend;
    }

    public void setApp_recommend(AppRecommendBean app_recommend) {
        this.app_recommend = app_recommend;
    }

    public static class AppRecommendBean {

        /**
         * The count and page fields are Strings. For example, finding the next page means
         * Integer.parseInt(page_index) + 1, which throws NumberFormatException when page_index is
         * null or not a number.
         */
        private String app_count;
        private String page_size;
        private String page_count;
        private String page_index;
        /**
         * Null until setItems is called. The stored List is the caller's reference, not a copy,
         * and nothing ties its size to page_size or app_count.
         */
        private List<ItemsBean> items;

        public String getPage_size() {
            return page_size;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public String getApp_count() {
            return app_count;
        }

        public void setApp_count(String app_count) {
            this.app_count = app_count;
        }

        public String getPage_index() {
            return page_index;
        }

        public void setPage_index(String page_index) {
            this.page_index = page_index;
        }

        public String getPage_count() {
            return page_count;
        }

        public void setPage_count(String page_count) {
            this.page_count = page_count;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One recommended app. It is static nested, so instances are created without an enclosing
         * AppRecommendBean.
         */
        public static class ItemsBean {

            /**
             * open_times, score, energy, uv, pv and weight are held as text like every other field
             * here. Sorting or summing by them needs parsing first, and a null or empty value has
             * to be handled by the caller.
             */
            private String open_times;
            private String app_id;
            private String activity_id;
            private String cj_id;
            private String task_status;
            private String score;
            private String energy;
            /**
             * The field is called packageX because package is a Java reserved word and cannot be
             * an identifier. The accessors getPackage and setPackage present the property as
             * package to code that works through getters and setters. Code that maps by field name
             * sees packageX instead.
             */
            private String packageX;
            private String pic;
            private String task_desc;
            private String app_name;
            /**
             * down_url and skip_url are two separate URL strings. Nothing here chooses between
             * them or checks that either one is set.
             */
            private String down_url;
            private String skip_url;
            /**
             * update_time and create_time are Strings with no format enforced here, so turning
             * them into dates is left to the caller.
             */
            private String update_time;
            private String uv;
            private String app_desc;
            private String create_time;
            private String prize_detail;
            private String pv;
            private String weight;
            private String status;
            private String icon;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(String activity_id) {
                this.activity_id = activity_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCj_id() {
                return cj_id;
            }

            public void setCj_id(String cj_id) {
                this.cj_id = cj_id;
            }

            public String getTask_status() {
                return task_status;
            }

            public void setTask_status(String task_status) {
                this.task_status = task_status;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getPackage() {
                return packageX;
            }

            public void setPackage(String packageX) {
                this.packageX = packageX;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getTask_desc() {
                return task_desc;
            }

            public void setTask_desc(String task_desc) {
                this.task_desc = task_desc;
            }

            public String getApp_name() {
                return app_name;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public String getDown_url() {
                return down_url;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }

            public String getSkip_url() {
                return skip_url;
            }

            public void setSkip_url(String skip_url) {
                this.skip_url = skip_url;
            }

            public String getOpen_times() {
                return open_times;
            }

            public void setOpen_times(String open_times) {
                this.open_times = open_times;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getUv() {
                return uv;
            }

            public void setUv(String uv) {
                this.uv = uv;
            }

            public String getApp_desc() {
                return app_desc;
            }

            public void setApp_desc(String app_desc) {
                this.app_desc = app_desc;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getPrize_detail() {
                return prize_detail;
            }

            public void setPrize_detail(String prize_detail) {
                this.prize_detail = prize_detail;
            }

            public String getPv() {
                return pv;
            }

            public void setPv(String pv) {
                this.pv = pv;
            }

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(String app_id) {
                this.app_id = app_id;
            }

            public String getEnergy() {
                return energy;
            }

            public void setEnergy(String energy) {
                this.energy = energy;
            }
        }
    }
}
