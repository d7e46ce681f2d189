/*
 * Holds a publisher's contact details: identity, two phone numbers, messaging handles, email and a
 * self-description. All nine fields are strings with getters only, so nothing in this class
 * changes them once they are filled in.
 */
package au.com.valtevio.today.beans.content;

import java.io.Serializable;

/**
 * 文章（软文）发布者的联系方式（NewsContentBean 的 customer 对象）
 */
public class Customer implements Serializable {
    private String uid;
    private String nickyname;
    private String photo;
    /**
     * mobile and telephon are independent, and either one can be null while the other is set.
     */
    private String mobile;
    // 座机，json key 即为 telephon
    private String telephon;
    private String qq;
    private String weixin;
    private String email;
    private String aboutme;

    public String getUid() {
        return uid;
    }

    public String getNickyname() {
        return nickyname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephon() {
        return telephon;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getAboutme() {
        return aboutme;
    }
}
