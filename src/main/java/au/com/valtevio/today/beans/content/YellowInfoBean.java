/*
 * Holds one company listing (company name, profile, homepage, contact details, photos) as
 * serializable text fields with a getter and setter each, and implements LifeInfoInterface
 * alongside LifeRentInfoBean. Three interface getters, getAboutme, getJiage and getSource, have no
 * backing field and return fixed text, so this type fills the interface's shape without storing
 * those values. All other fields start null and are only read or written as given.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable means the photo list object passed to setPhoto is written too, so it must be
 * serializable at runtime or writing the bean throws NotSerializableException.
 */
public class YellowInfoBean implements Serializable,LifeInfoInterface {

    private String promote;
    private String manage_password;
    private String comm_nums;
    private String highlight;
    private String created;
    private String uid;
    private String type_name;
    private String totalcount;
    private String sticky;
    private String qq;
    private String mobile;
    private String changed;
    private String email;
    private String weixin;
    private String _id;
    private String title;
    private String companyname;
    private String companyprofile;
    private String recommend;
    private String telephone;
    private String homepage;
    private String status;
    private String contact;
    private String comment;

    private String global_placa;
    private String domain_id;


    private String address;
    private String classify;
    private String path;
    private String iskeep;
    /**
     * Starts null, and setPhoto stores the caller's list reference without copying, so outside
     * changes to that list appear through getPhoto.
     */
    private List<String> photo;

    private String vitem;

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }


    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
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

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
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

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCompanyprofile(String companyprofile) {
        this.companyprofile = companyprofile;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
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

    /**
     * Interface getters from here down read stored fields, unlike the three constants at the end
     * of the class.
     */
    @Override
    public String getManage_password() {
        return manage_password;
    }

    public String getComm_nums() {
        return comm_nums;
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

    public String getType_name() {
        return type_name;
    }

    public String getTotalcount() {
        return totalcount;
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
    public String getChanged() {
        return changed;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyprofile() {
        return companyprofile;
    }

    public String getRecommend() {
        return recommend;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    public String getHomepage() {
        return homepage;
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
     * Constant: there is no aboutme field, so code reading it through LifeInfoInterface gets an
     * empty string for every company listing, where LifeRentInfoBean returns its stored text or
     * null.
     */
    @Override
    public String getAboutme() {
        return "";
    }

    /**
     * Also a constant empty string; with no field or setter behind it, nothing can change what
     * this returns.
     */
    @Override
    public String getJiage() {
        return "";
    }

    @Override
    public String getSource() {
        // Returns the fixed text "all" instead of a stored source; for example a caller testing
        // "all".equals(getSource()) gets true for every instance of this class, while
        // LifeRentInfoBean answers with whatever setSource stored.
        return "all";
    }
}
