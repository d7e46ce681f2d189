/*
 * Mutable record for one history row, filled through setters; numeric ids are primitives, so unset
 * ones read 0, while the string fields read null. toString prints every field, including id, pid
 * and viewDate, which have setters but no getters.
 */
package au.com.valtevio.today.datastore;

/**
 * 浏览记录（新闻、生活）和评论记录的一行
 */
public class History {

    private int id;
    /**
     * long rather than int, so ids above 2147483647 still fit.
     */
    private long newsId;
    private String suburb;
    private String title;
    private String date;
    private String imgUrl;
    private String viewDate;
    /**
     * tid, cid and pid read 0 when unset, which cannot be told apart from a real 0.
     */
    private int tid;
    private int cid;
    private int pid;

    public void setId(int id) {
        this.id = id;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the word null rather than throwing.
        return "History{id=" + id + ", newsId=" + newsId + ", tid=" + tid + ", cid=" + cid + ", pid=" + pid
                + ", title=" + title + ", suburb=" + suburb + ", date=" + date + ", imgUrl=" + imgUrl
                + ", viewDate=" + viewDate + "}";
    }
}
