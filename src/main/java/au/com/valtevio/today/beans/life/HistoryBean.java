/*
 * Represents one browsing-history entry with id, category tid, title, source name, change time and
 * photo, all strings with plain getters and setters.
 */
package au.com.valtevio.today.beans.life;

/**
 * 浏览历史的一条（新闻或生活信息），由本地数据库的记录转换而来
 */
public class HistoryBean {
    private String _id;
    // 生活信息的分类 tid，新闻为 null
    private String tid;
    private String title;
    private String source_name;
    /**
     * changed is kept as text with no parsing, so any conversion to a time happens outside this
     * class.
     */
    private String changed;
    /**
     * Here photo is a single string, unlike the List<String> photo of the list-row beans.
     */
    private String photo;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getChanged() {
        return changed;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
