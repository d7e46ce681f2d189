/*
 * Mutable holder for a channel parsed from a link, filled through setters; every field, including
 * the ids, is a string, so a caller comparing with numeric tids must parse them first.
 */
package au.com.valtevio.today.beans.news;

/**
 * 从链接解析出的频道：id 为频道 tid，type 为频道类型，oneLevel 为一级频道 tid，tabname 为名称
 */
public class TabTypeBean {
    private String id;
    private String type;
    private String oneLevel;
    private String tabname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOneLevel() {
        return oneLevel;
    }

    public void setOneLevel(String oneLevel) {
        this.oneLevel = oneLevel;
    }

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }
}
