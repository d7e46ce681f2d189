/*
 * Read-only holder for one named section and its nested list of article entries, grouping articles
 * under a heading.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 专题详情/早报里的一个栏目：title 为栏目名，list 为其中的文章
 */
public class SpecialTopicListBean {
    private String title;
    private List<ListEntity> list;

    public String getTitle() {
        return title;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 栏目里的一篇文章，photo 为单张图片地址
     */
    public static class ListEntity {
        private String _id;
        private String title;
        private String photo;
        private String source_name;
        private String comm_nums;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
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
