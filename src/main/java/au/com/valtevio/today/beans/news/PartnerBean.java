/*
 * Read-only holder for one partner entry; photo is a single string, not a list as in the news
 * beans.
 */
package au.com.valtevio.today.beans.news;

/**
 * 合作伙伴入口（partners.list）：图标、名称和链接
 */
public class PartnerBean {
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
