/*
 * Holds one product shown in a deal article: title, subtitle, image, purchase link and two prices,
 * all as strings. It has getters only and no setters, so its values are read but never changed
 * through this class.
 */
package au.com.valtevio.today.beans.comment;

import java.io.Serializable;

/**
 * 优惠文章里的一件商品（NewsContentBean 的 sp 数组）
 */
public class Commodity implements Serializable {
    private String title;
    private String subTitle;
    private String imgUrl;
    // 购买链接
    private String buyUrl;
    /**
     * Both prices stay as text, so no arithmetic or currency formatting happens here.
     */
    private String currentPrice;
    private String originalPrice;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
