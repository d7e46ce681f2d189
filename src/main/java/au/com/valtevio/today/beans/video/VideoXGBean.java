/*
 * Read-only holder for one related video, presented through _IdInterface; get_iid returns _id and
 * get_iChanged reuses changed, so it can sit in a list beside other interface items.
 */
package au.com.valtevio.today.beans.video;

import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 视频详情页的相关视频（xg）。在详情列表里与评论、广告混排，showtype 缺省为 "6"（相关视频）。
 */
public class VideoXGBean implements _IdInterface {
    private String _id;
    private String title;
    private List<String> photo;
    private String source_name;
    private String comm_nums;
    private String changed;
    /**
     * Initialised to "6", so the row keeps that type when nothing overwrites it and getShowtype
     * does not return null in that case.
     */
    private String showtype = "6";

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

    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }
}
