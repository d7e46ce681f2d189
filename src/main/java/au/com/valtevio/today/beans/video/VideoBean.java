/*
 * Mutable holder for one video item presented through _IdInterface, so it can be listed with other
 * rows of that interface; get_iid returns _id and get_iChanged returns changed. Most fields have
 * setters, letting code build or update a bean after parsing; showtype, totalcount, source_name
 * and changed have only getters. All counts are strings.
 */
package au.com.valtevio.today.beans.video;

import au.com.valtevio.today.interfaces._IdInterface;

import java.util.List;

/**
 * 一条短视频（视频频道列表、搜索视频、热点行的子项）。showtype 为 "7"/"8" 时是热点的 12/24 小时子项。
 * videourl 为播放地址，authorName/authorImage 为作者名和头像，biglike 为点赞数，path 为分享链接。
 */
public class VideoBean implements _IdInterface {
    private String _id;
    private String title;
    /**
     * Read-only, so a row's type is fixed once loaded, unlike the counts, which have setters.
     */
    private String showtype;
    private List<String> photo;
    private String videourl;
    private String authorName;
    private String authorImage;
    private String biglike;
    private String comm_nums;
    private String totalcount;
    private String path;
    private String source_name;
    private String changed;

    public String get_id() {
        return _id;
    }

    /**
     * Settable, so a bean assembled in code can be given an id without parsing.
     */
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
    public String getShowtype() {
        return showtype;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public String getBiglike() {
        return biglike;
    }

    /**
     * Counts are strings, so updating a like total means parsing, adding and formatting back, for
     * example "12" to "13".
     */
    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Delegates to getChanged, so both interface change-time getters always agree.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }
}
