/*
 * Holds one market listing as mutable string fields plus a photo list, filled by setters and read
 * by getters, and exposes it through LifeInfoInterface. It stores jiage and manage_password
 * directly but has no address field: getAddress reads through getGlobal_placa, so the global_placa
 * value is what interface callers see as the address. getSource always returns "all". Market-only
 * fields such as buysell, delivery and category can only be reached through this concrete type,
 * and every unset field reads as null.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * The implicit no-arg constructor leaves every field null. With no serialVersionUID declared, any
 * change to the field set changes the serial version Java derives for this class.
 */
public class LifeMarketInfoBean implements Serializable, LifeInfoInterface {

    private String created;
    private String aboutme;
    private String contact;
    private String mobile;
    private String jiage;
    private String status;
    private String classify;
    private String uid;
    private String buysell;
    private String recommend;
    private String comment;
    private String title;
    private String weixin;
    private String qq;
    private String domain_id;
    private String highlight;

    private String telephone;
    /**
     * buysell, delivery and category have no interface getters, so code holding a
     * LifeInfoInterface reference cannot read them.
     */
    private String delivery;
    private String promote;
    private String _id;
    private String path;

    /**
     * Stored per instance, so getManage_password returns whatever was set, or null, unlike the
     * dating bean's constant empty string.
     */
    private String manage_password;

    private String iskeep;
    private String type_name;
    /**
     * Serves two getters: getGlobal_placa directly and getAddress through it. Outside a subclass,
     * setGlobal_placa is therefore the only way to change the address seen through the interface.
     * Example: after setGlobal_placa("X"), getAddress() also returns "X".
     */
    private String global_placa;
    private String totalcount;
    private String changed;
    private String email;
    private String sticky;
    private String category;
    private String put_name;
    private String put_avatar;
    /**
     * setPhoto keeps the caller's list reference and getPhoto returns the same object, so later
     * changes to that list are visible through this bean.
     */
    private List<String> photo;

    /**
     * A plain field outside the interface view, reached only through getVitem and setVitem at the
     * end of the class.
     */
    private String vitem;
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setPut_name(String put_name) {
        this.put_name = put_name;
    }

    public void setPut_avatar(String put_avatar) {
        this.put_avatar = put_avatar;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getClassify() {
        return classify;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    @Override
    public String getContact() {
        return contact;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    @Override
    public String getQq() {
        return qq;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getAboutme() {
        return aboutme;
    }

    /**
     * Returns the stored field with no default, so it is null until setManage_password runs.
     */
    @Override
    public String getManage_password() {
        return manage_password;
    }

    public String getBuysell() {
        return buysell;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the stored jiage field. This differs from the job bean, which derives jiage from
     * salary, and the rent bean, which always returns an empty string.
     */
    @Override
    public String getJiage() {
        return jiage;
    }

    public String getComment() {
        return comment;
    }

    public String getPromote() {
        return promote;
    }

    public String getSticky() {
        return sticky;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getIskeep() {
        return iskeep;
    }

    public String getPut_name() {
        return put_name;
    }

    public String getPut_avatar() {
        return put_avatar;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * Reads through getGlobal_placa instead of a field, so a null global_placa comes back as a
     * null address. A subclass that overrides getGlobal_placa also changes this result.
     */
    @Override
    public String getAddress() {
        return getGlobal_placa();
    }

    /**
     * A constant with no backing field or setter: every market instance reports "all".
     */
    @Override
    public String getSource() {
        return "all";
    }

    /**
     * vitem's accessors sit outside LifeInfoInterface, so callers need a LifeMarketInfoBean
     * reference to use them.
     */
    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
