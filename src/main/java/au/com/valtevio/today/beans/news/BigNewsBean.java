/*
 * Represents one large-image news item in the top carousel, with id, title, photos, link, source,
 * display style and change time. It implements _IdInterface by returning _id and changed as the
 * interface id and change time. It has no setters, so its values are read but not changed through
 * this class.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 频道首页顶部轮播的大图新闻（bignews）
 */
public class BigNewsBean implements _IdInterface {
    private String _id;
    private String title;
    /**
     * photo is a list that stays null when the data lacks it.
     */
    private List<String> photo;
    private String url;
    private String source_name;
    private String showtype;
    private String changed;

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

    public String getUrl() {
        return url;
    }

    @Override
    public String getSource_name() {
        return source_name;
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
