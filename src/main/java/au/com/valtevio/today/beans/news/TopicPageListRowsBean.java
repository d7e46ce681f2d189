/*
 * Holds one row of a topic list, exposed through RowsBeanInterface and _IdInterface like the other
 * list rows, with extra topic, path, description and a nested list of VideoBean rows. Most fields
 * are read-only; comm_nums, iskeep and like are writable so a loaded row can be updated in place.
 * get_iid and both change-time getters reuse _id and posttime.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 话题搜索/话题频道列表的一行，showtype 含义同 HomePageListRowsBean。like 为本地点赞状态。
 */
public class TopicPageListRowsBean implements RowsBeanInterface, _IdInterface {
    private String _id;
    private String title;
    private List<String> photo;
    private String source_name;
    private String posttime;
    private String showtype;
    private String comm_nums;
    private String totalcount;
    private String biglike;
    private String annotation;
    private String annotation_name;
    // 所属专题 id
    private String topic;
    private String path;
    private String description;
    /**
     * Defaults to "0", so getPos never returns null when nothing assigns it, unlike the other
     * string fields.
     */
    private String pos = "0";
    /**
     * Also defaults to "0"; setIskeep replaces it with another string, so comparisons must use
     * string equality.
     */
    private String iskeep = "0";
    private List<VideoBean> rows;
    /**
     * Primitive boolean, starting false and changed only through setLike.
     */
    private boolean like;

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

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    @Override
    public String getTotalcount() {
        return totalcount;
    }

    public String getBiglike() {
        return biglike;
    }

    @Override
    public String getAnnotation() {
        return annotation;
    }

    @Override
    public String getAnnotation_name() {
        return annotation_name;
    }

    public String getTopic() {
        return topic;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public String getPos() {
        return pos;
    }

    public String getIskeep() {
        return iskeep;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public List<VideoBean> getRows() {
        return rows;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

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
