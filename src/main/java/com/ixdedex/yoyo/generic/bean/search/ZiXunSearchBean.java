/*
 * Holds a search reply as a three-level tree: the bean wraps one SearchResultEntity, which carries
 * paging values, the search word, the order and a list of ItemsEntity rows. Every field is a
 * String or a list, and each accessor only stores or returns its field, so no paging value is
 * computed or checked here. Callers walk getSearch_result().getItems() and must guard each step
 * against null, since nothing is set until a setter runs.
 */
package com.ixdedex.yoyo.generic.bean.search;

import java.util.List;

/**
 * 搜索咨询的Bean
 */
public class ZiXunSearchBean {


    /**
     * The single entry point into the reply; null until setSearch_result is called.
     */
    private SearchResultEntity search_result;

    public void setSearch_result(SearchResultEntity search_result) {
        this.search_result = search_result;
    }

    public SearchResultEntity getSearch_result() {
        return search_result;
    }

    /**
     * Static nested, so it can be created without an outer bean; it owns the paging values and the
     * item list for one page.
     */
    public static class SearchResultEntity {
        /**
         * The four paging values are kept as Strings, so any comparison or arithmetic between
         * them, such as checking page_index against page_count, first needs parsing by the caller.
         */
        private String page_index;
        private String page_size;
        private String page_count;
        private String total;
        /**
         * word and order are stored as given and are not used by any logic in this bean.
         */
        private String word;
        private String order;
        /**
         * Rows of the current page; getItems returns this same list reference, so edits through it
         * change the bean.
         */
        private List<ItemsEntity> items;

        public void setPage_index(String page_index) {
            this.page_index = page_index;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public void setPage_count(String page_count) {
            this.page_count = page_count;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public String getPage_index() {
            return page_index;
        }

        public String getPage_size() {
            return page_size;
        }

        public String getPage_count() {
            return page_count;
        }

        public String getTotal() {
            return total;
        }

        public String getWord() {
            return word;
        }

        public String getOrder() {
            return order;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        /**
         * Static and nested inside SearchResultEntity, so items can be built on their own; all
         * eighteen fields are Strings with plain accessors.
         */
        public static class ItemsEntity {
            private String contentid;
            private String catid;
            private String tags;
            private String gameid;
            private String title;
            private String subtitle;
            private String url;
            private String thumb;
            /**
             * published and created are plain Strings; no date parsing or ordering happens here.
             */
            private String published;
            private String created;
            private String modelid;
            private String description;
            private String video;
            /**
             * desc and description are two separate fields with their own accessors; setting one
             * leaves the other untouched.
             */
            private String desc;
            /**
             * Each _em field (desc_em, title_em, tags_em) is stored apart from its plain
             * counterpart, so both forms can be held at once and neither is derived from the
             * other.
             */
            private String desc_em;
            private String title_em;
            private String tags_em;
            /**
             * Held separately from url; nothing here links or checks the two.
             */
            private String m_detail_url;

            public void setContentid(String contentid) {
                this.contentid = contentid;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public void setGameid(String gameid) {
                this.gameid = gameid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setPublished(String published) {
                this.published = published;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setModelid(String modelid) {
                this.modelid = modelid;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public void setDesc_em(String desc_em) {
                this.desc_em = desc_em;
            }

            public void setTitle_em(String title_em) {
                this.title_em = title_em;
            }

            public void setTags_em(String tags_em) {
                this.tags_em = tags_em;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setM_detail_url(String m_detail_url) {
                this.m_detail_url = m_detail_url;
            }

            public String getContentid() {
                return contentid;
            }

            public String getTags() {
                return tags;
            }

            public String getCatid() {
                return catid;
            }

            public String getGameid() {
                return gameid;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getThumb() {
                return thumb;
            }

            public String getPublished() {
                return published;
            }

            public String getCreated() {
                return created;
            }

            public String getModelid() {
                return modelid;
            }

            public String getDescription() {
                return description;
            }

            public String getVideo() {
                return video;
            }

            public String getDesc_em() {
                return desc_em;
            }

            public String getTitle_em() {
                return title_em;
            }

            public String getTags_em() {
                return tags_em;
            }

            /**
             * Returns desc only, not description.
             */
            public String getDesc() {
                return desc;
            }

            public String getM_detail_url() {
                return m_detail_url;
            }
        }
    }
}
