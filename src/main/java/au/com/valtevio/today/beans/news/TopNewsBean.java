/*
 * Read-only holder for one pinned item, exposed through RowsBeanInterface and _IdInterface so it
 * can sit in the same lists as ordinary rows. Both change-time getters return posttime and get_iid
 * returns _id, so pinned items are identified and timed like regular rows.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 置顶新闻/置顶广告（topnews），排在频道列表最前。video_id 非空为视频；
 * width/height 为广告图原始尺寸，用来按屏宽算出显示高度。
 */
public class TopNewsBean implements RowsBeanInterface, _IdInterface {
    private String _id;
    private String title;
    private List<String> photo;
    private String source_name;
    private String posttime;
    private String showtype;
    private String comm_nums;
    private String totalcount;
    private String annotation;
    private String annotation_name;
    private String video_id;
    private String url;
    /**
     * Kept as strings and parsed before use; scaling by screen width, for example, width "750" and
     * height "300" on a 1080-pixel screen give 1080 * 300 / 750 = 432 pixels.
     */
    private String width;
    private String height;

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
    public String getShowtype() {
        return showtype;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getAnnotation() {
        return annotation;
    }

    @Override
    public String getAnnotation_name() {
        return annotation_name;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Returns posttime because this type has no changed field; get_iChanged gives the same value.
     */
    @Override
    public String getChanged() {
        return getPosttime();
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getPosttime();
    }
}
