/*
 * Mutable holder for one share-panel button, filled through its setters; drawable is a primitive
 * int, so an unset button carries 0, which Android never uses as a valid resource id.
 */
package au.com.valtevio.today.beans.news;

/**
 * 分享面板里的一个平台按钮：tag 标识平台（如 "wxfriend"），title 为文字，drawable 为图标资源 id
 */
public class ShareBean {
    private String tag;
    private String title;
    private int drawable;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
