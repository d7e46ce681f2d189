/*
 * Holds one rental listing as a flat, serializable set of text fields plus a list of photo
 * strings, each with a plain getter and setter. Nothing here parses, validates or defaults a
 * value, so every field starts as null and each accessor only reads or writes its own field. The
 * getters marked @Override are the ones it supplies to LifeInfoInterface, which lets code treat
 * this bean and YellowInfoBean through one type.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable makes Java serialization write every non-transient field below, so the
 * list object a caller hands to setPhoto must itself be serializable or writing the bean throws
 * NotSerializableException.
 */
public class LifeRentInfoBean implements Serializable,LifeInfoInterface {

    /**
     * Every field is a String except photo, and none has an initializer, so a field whose setter
     * was never called reads back as null.
     */
    private String manage_password;
    /**
     * Counts such as comm_nums and totalcount are kept as text; no conversion happens here, so a
     * caller that needs a number must parse it and handle null or non-numeric text itself.
     */
    private String comm_nums;
    private String classify;
    private String domain_id;
    private String promote;
    private String uid;
    private String type_name;
    private String highlight;
    private String huxing;
    private String fangshi;
    private String qq;
    private String email;
    private String sticky;
    private String recommend;
    private String source;
    private String status;
    private String created;
    private String changed;
    private String contact;
    private String telephone;
    private String aboutme;
    private String mobile;
    private String weixin;
    private String jiage;
    private String iskeep;
    private String comment;
    private String address;
    private String sheshi;
    private String totalcount;
    private String _id;
    private String title;
    private String global_placa;
    private String config;
    private String path;
    private String put_name;
    private String put_avatar;
    /**
     * Starts null rather than as an empty list, so callers of getPhoto must check for null before
     * iterating.
     */
    private List<String> photo;

    private String train_station;

    public String getTrain_station() {
        return train_station;
    }

    public void setTrain_station(String train_station) {
        this.train_station = train_station;
    }



    private String vitem;

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }






    public void setJiage(String jiage) {
        this.jiage = jiage;
    }


    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setSheshi(String sheshi) {
        this.sheshi = sheshi;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up through getPhoto, and passing null puts the field back to null.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    @Override
    public String getJiage() {
        return jiage;
    }

    @Override
    public String getManage_password() {
        return manage_password;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getHuxing() {
        return huxing;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getType_name() {
        return type_name;
    }

    public String getFangshi() {
        return fangshi;
    }

    @Override
    public String getQq() {
        return qq;
    }

    public String getSticky() {
        return sticky;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Returns the stored source, null until set; YellowInfoBean returns the fixed text "all" for
     * the same interface method, so only this class yields a per-record value.
     */
    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getContact() {
        return contact;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getClassify() {
        return classify;
    }

    public String getPromote() {
        return promote;
    }

    public String getSheshi() {
        return sheshi;
    }

    public String getCreated() {
        return created;
    }

    public String getTotalcount() {
        return totalcount;
    }

    /**
     * Returns the stored text, whereas the YellowInfoBean version of this interface method returns
     * an empty string for every instance.
     */
    @Override
    public String getAboutme() {
        return aboutme;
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
    public String getWeixin() {
        return weixin;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    public String getComment() {
        return comment;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    @Override
    public String getAddress() {
        return address;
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

    /**
     * Returns the same list object that was set, not a copy, so a caller that adds or removes
     * items changes this bean's photos.
     */
    @Override
    public List<String> getPhoto() {
        return photo;
    }
}
