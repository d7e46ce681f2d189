/*
 * Holds the search page data: a list of popular keyword tags and a list of popular news rows, each
 * exposed by a getter.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 搜索页数据：tags_rows 为热门搜索词，rows 为热门新闻
 */
public class HistorySearchBean {
    private List<Tags_rows> tags_rows;
    private List<HotNewsBean> rows;

    public List<Tags_rows> getTags_rows() {
        return tags_rows;
    }

    public List<HotNewsBean> getRows() {
        return rows;
    }

    /**
     * 一个搜索词：kd 为关键字，photo 为图标，url 非空时点击直接打开该地址
     */
    public class Tags_rows {
        /**
         * Tags_rows is an inner, non-static class, so each instance is tied to an enclosing
         * HistorySearchBean; kd is its only field with a setter.
         */
        private String kd;
        private String photo;
        private String url;

        public String getKd() {
            return kd;
        }

        public void setKd(String kd) {
            this.kd = kd;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUrl() {
            return url;
        }
    }
}
