/*
 * Read-only holder for one topic with its photo list, counts kept as strings and an int follow
 * flag.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 热门话题（hot_gambit）。iskeep 为 0 表示当前用户未关注；classify 为话题所属栏目 id。
 */
public class HotTopic {
    private String _id;
    private String title;
    private List<String> photo;
    private String comm_nums;
    private String keep_nums;
    /**
     * A primitive int, so a missing value reads as 0, the same as the not-followed state.
     */
    private int iskeep;
    private String classify;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getKeep_nums() {
        return keep_nums;
    }

    public int getIskeep() {
        return iskeep;
    }

    public String getClassify() {
        return classify;
    }
}
