/*
 * Describes one guide advertisement with id, title, description, image, link, button text, two
 * colors and display style, all as read-only strings.
 */
package au.com.valtevio.today.beans.news;

/**
 * 引导广告（弹窗/底部条）：photo 为图片，butn 为按钮文字，bgcolor/btcolor 为背景和按钮颜色（如 "#ff6600"），
 * url 为点击打开的地址，description 为说明文字。
 */
public class GuideAdBean {
    private String _id;
    private String title;
    private String description;
    private String photo;
    private String url;
    private String butn;
    /**
     * Both colors are kept as text, so turning them into color values, and coping with a malformed
     * one, happens wherever they are parsed.
     */
    private String bgcolor;
    private String btcolor;
    private String showtype;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }

    public String getButn() {
        return butn;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getBtcolor() {
        return btcolor;
    }

    public String getShowtype() {
        return showtype;
    }
}
