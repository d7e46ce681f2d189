/*
 * Represents the shopping-guide section row in the news home list, holding an id, a display style
 * and a list of entries. It implements both row interfaces so it can sit in the same list as
 * ordinary news rows. Apart from the id and showtype, every text, photo, count and time accessor
 * returns null. Code that renders rows through these interfaces must therefore tolerate null from
 * this row type.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 新闻频道首页的导购版块行（showtype "guide"），guide 为其中的入口（最多 5 个）
 */
public class GuideSectionBean implements RowsBeanInterface, _IdInterface {
    private String _id;
    private String showtype;
    /**
     * guide holds whatever list it is given; this class does no length check.
     */
    private List<Data> guide;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public List<Data> getGuide() {
        return guide;
    }

    public void setGuide(List<Data> guide) {
        this.guide = guide;
    }

    // 以下为列表行接口，本版块没有这些内容

    @Override
    public String getAnnotation_name() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return null;
    }

    @Override
    public List<String> getPhoto() {
        return null;
    }

    @Override
    public String getSource_name() {
        return null;
    }

    @Override
    public String getPosttime() {
        return null;
    }

    @Override
    public String getTotalcount() {
        return null;
    }

    @Override
    public String getComm_nums() {
        return null;
    }

    @Override
    public String getChanged() {
        return null;
    }

    @Override
    public String get_iid() {
        // Together with getShowtype, this is the only interface accessor here that returns real
        // data, taken from _id.
        return get_id();
    }

    @Override
    public String get_iChanged() {
        // Returns null, so anything that reads the change time through the interface gets no value
        // for this row.
        return null;
    }

    /**
     * 一个导购入口：标题、图标地址、点击打开的地址
     */
    public static class Data {
        /**
         * Data is a static nested class, so entries can be created and parsed without a
         * GuideSectionBean instance; its fields have getters only.
         */
        private String title;
        private String photo;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUrl() {
            return url;
        }
    }
}
