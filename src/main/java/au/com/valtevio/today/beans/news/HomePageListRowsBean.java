/*
 * Represents one row of a news channel list and implements both row interfaces, so list code can
 * handle it alongside the guide section row. Display style, content type, counts, bookmark state,
 * child videos, hot comments and rant-channel details all travel in this one object. Some values
 * can be updated in place after parsing: title, photo, url, id, comment and bookmark counts,
 * biglike, bookmark state, anonymous photo and like. Both change-time accessors are backed by
 * posttime, so this row's change time is its publish time.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 新闻频道列表的一行。showtype 决定显示样式（"0" 普通新闻、"1" 专题、"2" 大图、"3" 段子、"5" 视频、
 * "9" 热点（rows 为其子视频）、"5096"/"5097" 广告等）；吐槽频道的行另有 author、ishide（匿名）、
 * address、device、distance、comment_sms（热门评论）等。like 为本地点赞状态。
 */
public class HomePageListRowsBean implements RowsBeanInterface, _IdInterface {
    private String _id;
    private String title;
    private List<String> photo;
    private String url;
    private String source_name;
    // 发布时间（毫秒）
    private String posttime;
    private String showtype;
    /**
     * doctype, pos, iskeep, ishide and is_user start as "0", so they read as "0" instead of null
     * unless the data sets them.
     */
    private String doctype = "0";
    /**
     * Counts are strings, so changing comm_nums or keep_nums means parsing, adjusting and writing
     * the value back through its setter.
     */
    private String comm_nums;
    private String totalcount;
    private String biglike;
    private String annotation;
    private String annotation_name;
    private String video_id;
    // 所属专题 id
    private String topic;
    private String path;
    private String description;
    private String pos = "0";
    private String iskeep = "0";
    private String keep_nums;
    private String vitem;
    private String author;
    private List<String> authorImage;
    // 1：匿名发布
    private String ishide = "0";
    // 匿名头像的 drawable 名称（本地生成）
    private String anonymousPhoto;
    private String address;
    private String device;
    private String distance;
    // 1：用户发布的内容
    private String is_user = "0";
    /**
     * rows and comment_sms have no default, so a row whose data lacks them returns null rather
     * than an empty list.
     */
    private List<VideoBean> rows;
    private List<CommentBean> comment_sms;
    /**
     * like starts as true, not false, so a freshly built row reports liked until setLike(false) is
     * called.
     */
    private boolean like = true;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getDoctype() {
        return doctype;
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

    public void setBiglike(String biglike) {
        this.biglike = biglike;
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

    public String getKeep_nums() {
        return keep_nums;
    }

    public void setKeep_nums(String keep_nums) {
        this.keep_nums = keep_nums;
    }

    public String getVitem() {
        return vitem;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getAuthorImage() {
        return authorImage;
    }

    public String getIshide() {
        return ishide;
    }

    public String getAnonymousPhoto() {
        return anonymousPhoto;
    }

    /**
     * Because the anonymous photo is set locally, getAnonymousPhoto returns null until this setter
     * runs, even when ishide is "1".
     */
    public void setAnonymousPhoto(String anonymousPhoto) {
        this.anonymousPhoto = anonymousPhoto;
    }

    public String getAddress() {
        return address;
    }

    public String getDevice() {
        return device;
    }

    public String getDistance() {
        return distance;
    }

    public String getIs_user() {
        return is_user;
    }

    public List<VideoBean> getRows() {
        return rows;
    }

    public List<CommentBean> getComment_sms() {
        return comment_sms;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public String getChanged() {
        // Returns posttime, since this row has no changed field, so the interface change time of a
        // news row is its publish time in milliseconds.
        return getPosttime();
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        // Also backed by posttime, matching getChanged; the life-package list beans use their
        // changed field here instead.
        return getPosttime();
    }
}
