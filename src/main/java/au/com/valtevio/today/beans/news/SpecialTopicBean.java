/*
 * Read-only holder for one special topic, its today flag and a list of nested RowsEntity articles;
 * tid is the one writable field.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 专题（列表里 showtype "1" 的行，文章页底部的专题）：rows 为专题里的文章，
 * is_today 为 "1" 表示今日专题，tid 为所在频道（本地设置）。
 */
public class SpecialTopicBean {
    private String _id;
    private String title;
    private String is_today;
    private List<RowsEntity> rows;
    /**
     * Primitive int, so it reads 0 until setTid is called.
     */
    private int tid;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_today() {
        return is_today;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * 专题里的一篇文章
     */
    public static class RowsEntity {
        private String _id;
        private String title;
        private List<String> photo;
        private String source_name;
        private String comm_nums;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getComm_nums() {
            return comm_nums;
        }
    }
}
