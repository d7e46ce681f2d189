/*
 * Read-only holder for one system message; each field is a single string, including photo, and
 * stays null unless filled by reflection, so display code must handle missing values.
 */
package au.com.valtevio.today.beans.user;

/**
 * 一条系统消息：type 为消息类型，content 为正文，url/urltitle 为正文里的链接及其文字，
 * nickyname/avatar 为发送者，photo 为配图
 */
public class SysMessageBean {
    private String nickyname;
    private String avatar;
    private String type;
    private String content;
    private String urltitle;
    private String url;
    private String photo;

    public String getNickyname() {
        return nickyname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrltitle() {
        return urltitle;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoto() {
        return photo;
    }
}
