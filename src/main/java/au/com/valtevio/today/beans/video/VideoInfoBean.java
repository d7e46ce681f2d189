/*
 * Read-only holder for one video's detail, with the same core fields as VideoBean plus content and
 * iskeep, but no showtype, and it does not implement _IdInterface.
 */
package au.com.valtevio.today.beans.video;

import java.util.List;

/**
 * 视频详情（info）：content 为简介，iskeep 为是否已收藏，changed 为发布时间
 */
public class VideoInfoBean {
    private String _id;
    private String title;
    private String content;
    private List<String> photo;
    private String videourl;
    private String authorName;
    private String authorImage;
    private String source_name;
    private String changed;
    /**
     * A string, not an int like HotTopic.iskeep, so callers compare it as text.
     */
    private String iskeep;
    private String totalcount;
    private String comm_nums;
    private String path;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getSource_name() {
        return source_name;
    }

    /**
     * Holds the publish time as a raw string; nothing here parses it.
     */
    public String getChanged() {
        return changed;
    }

    public String getIskeep() {
        return iskeep;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getPath() {
        return path;
    }
}
