/*
 * Holds a dish's title, price, description and photo list, with getters only, so it is read-only
 * once filled.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

/**
 * 菜品详情
 */
public class TakeawayCookBookBean {
    private String title;
    // 价格
    private String jiage;
    // 菜品介绍
    private String aboutme;
    /**
     * photo is null until filled, so check it before indexing.
     */
    private List<String> photo;

    public String getTitle() {
        return title;
    }

    public String getJiage() {
        return jiage;
    }

    public String getAboutme() {
        return aboutme;
    }

    public List<String> getPhoto() {
        return photo;
    }
}
