/*
 * Holds one hot-news item as read-only string and photo-list fields, returned through the
 * RevHotInterface getters so it can share code with other implementers of that interface. No
 * constructor or setter assigns the fields, so they stay null unless filled by reflection.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.interfaces.RevHotInterface;

import java.util.List;

/**
 * 热门新闻（文章页底部“热门”、搜索页热门新闻），redicurl 为点击打开的地址
 */
public class HotNewsBean implements RevHotInterface {
    private String _id;
    private String title;
    private List<String> photo;
    private String source_name;
    private String posttime;
    private String totalcount;
    private String comm_nums;
    private String redicurl;

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getPosttime() {
        return posttime;
    }

    @Override
    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    /**
     * Not part of RevHotInterface, so callers need the concrete type to reach the click-through
     * address.
     */
    public String getRedicurl() {
        return redicurl;
    }
}
