/*
 * Holds one for-rent listing as mutable string fields plus a photo list, populated by setters and
 * read by getters, and presents it through LifeInfoInterface. Unlike the other three listing
 * beans, it stores both manage_password and source per instance, so those interface getters return
 * whatever was set, or null. The one interface slot it has no field for is jiage, which always
 * yields an empty string. Fields outside the interface, such as huxing, fangshi and type_name, are
 * reachable only through this concrete type.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * Relies on the implicit public no-arg constructor, so each field stays null until its setter
 * runs. With no serialVersionUID declared, changing the field set changes the derived serial
 * version.
 */
public class LifeForRentInfoBean implements Serializable, LifeInfoInterface {

    /**
     * Kept per instance, so getManage_password returns null when it is unset. The dating bean
     * instead returns a fixed empty string for this slot.
     */
    private String manage_password;
    private String contact;
    private String comment;
    private String promote;
    private String sticky;
    private String recommend;
    private String global_placa;
    private String totalcount;
    private String status;
    private String domain_id;
    private String classify;
    private String uid;
    private String highlight;
    private String iskeep;
    private String telephone;
    private String mobile;
    private String weixin;
    private String qq;
    private String email;
    private String address;
    private String aboutme;
    /**
     * huxing, fangshi and type_name have no interface getter; nothing in this class reads them
     * apart from their own accessors.
     */
    private String huxing;
    private String fangshi;
    private String type_name;
    private String created;
    private String changed;
    private String path;
    private String _id;
    private String title;

    /**
     * Backs getSource, which returns whatever setSource stored, or null. The dating, job and
     * market beans return the constant "all" for the same slot.
     */
    private String source;

    /**
     * The list passed to setPhoto is stored by reference and handed back unchanged by getPhoto, so
     * later edits to that list by the caller also change this bean.
     */
    private List<String> photo;
    private String vitem;

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getPromote() {
        return promote;
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getHuxing() {
        return huxing;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getType_name() {
        return type_name;
    }

    @Override
    public String getAboutme() {
        return aboutme;
    }

    public String getFangshi() {
        return fangshi;
    }

    public String getSticky() {
        return sticky;
    }

    @Override
    public String getQq() {
        return qq;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    public String getRecommend() {
        return recommend;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    /**
     * Unlike the constant getSource in the sibling beans, this can return null, so callers that
     * branch on the source value must handle a bean whose source was never set.
     */
    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getContact() {
        return contact;
    }

    public String getComment() {
        return comment;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getDomain_id() {
        return domain_id;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public String getClassify() {
        return classify;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getIskeep() {
        return iskeep;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * This bean has no jiage field or setter, so every for-rent instance returns an empty string
     * here, never null, regardless of the other fields.
     */
    @Override
    public String getJiage() {
        return "";
    }

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
