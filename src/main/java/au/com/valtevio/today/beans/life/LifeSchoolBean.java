/*
 * Describes one selectable school or area option with a tid tag, a display name and a drawable
 * resource id.
 */
package au.com.valtevio.today.beans.life;

/**
 * 学校（或外卖区域）选项：tag 为其 tid，logoDrawable 为校徽图片资源 id
 */
public class LifeSchoolBean {
    private String tag;
    private String name;
    private int logoDrawable;

    public LifeSchoolBean() {
    }

    /**
     * Sets only tag and logo; name stays null until setName is called. There is no setter for
     * logoDrawable, so the logo is fixed at construction, or 0 with the no-argument constructor.
     */
    public LifeSchoolBean(String tag, int logoDrawable) {
        this.tag = tag;
        this.logoDrawable = logoDrawable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLogoDrawable() {
        return logoDrawable;
    }
}
