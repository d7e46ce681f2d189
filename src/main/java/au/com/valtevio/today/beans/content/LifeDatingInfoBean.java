/*
 * Holds one dating listing as a set of mutable string fields plus a photo list, filled through
 * setters and read through getters, and offers it to code that works against LifeInfoInterface.
 * The getters marked @Override are the interface's view of the listing; the rest, such as gender,
 * shengao or put_avatar, can only be reached through this concrete type. No field is validated or
 * defaulted, so every field-backed getter returns null until that field is set. getManage_password
 * and getSource return fixed strings instead of stored state.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-arg one and a new instance starts with
 * every field null. There is no serialVersionUID, so Java derives the serial version from the
 * class structure; adding, removing or retyping a field changes it, and instances serialized
 * before the change then fail to deserialize.
 */
public class LifeDatingInfoBean implements Serializable, LifeInfoInterface {

    /**
     * Every field except photo is a String, so values such as created, totalcount, sticky and
     * comm_nums are kept exactly as given; nothing in this class parses, trims or range-checks
     * them.
     */
    private String created;
    private String aboutyou;
    private String contact;
    private String nickyname;
    private String uid;
    private String aboutme;
    private String zhiye;
    private String totalcount;
    private String email;
    private String qq;
    private String put_name;
    private String education;
    private String gender;
    private String mobile;
    private String jiage;
    private String promote;
    private String title;
    private String address;
    /**
     * Backs get_id. Because accessor names mirror the field spelling, a JavaBeans introspector
     * reports this property as "_id", and reports domain_id and global_placa with their
     * underscores as well.
     */
    private String _id;

    private String sticky;

    private String vitem;

    private String status;

    private String shengao;

    private String tizhong;

    private String comm_nums;

    private String comment;

    private String iskeep;

    private String global_placa;

    private String domain_id;

    private String path;

    private String classify;

    private String highlight;

    /**
     * Kept under the spelling brithday, and its accessors use the same spelling, so code that
     * looks the property up by name has to use this spelling too.
     */
    private String brithday;

    private String telephone;

    private String weixin;

    private String recommend;

    private String put_avatar;

    private String changed;

    /**
     * setPhoto stores the caller's list reference and getPhoto returns that same reference, with
     * no copy in either direction, so changes made to that list later show up in this bean. The
     * field is null until it is set.
     */
    private List<String> photo;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setAboutyou(String aboutyou) {
        this.aboutyou = aboutyou;
    }

    public void setShengao(String shengao) {
        this.shengao = shengao;
    }

    public void setTizhong(String tizhong) {
        this.tizhong = tizhong;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChanged(String changed) {
        this.changed = changed;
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

    /**
     * Like the other interface getters here, this returns the raw field, so null means the setter
     * was never called or was given null.
     */
    @Override
    public String get_id() {
        return _id;
    }

    public String getClassify() {
        return classify;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    @Override
    public String getContact() {
        return contact;
    }

    public String getGender() {
        return gender;
    }

    public String getNickyname() {
        return nickyname;
    }

    @Override
    public String getAboutme() {
        return aboutme;
    }

    @Override
    public String getUid() {
        return uid;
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

    public String getTotalcount() {
        return totalcount;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getEducation() {
        return education;
    }

    @Override
    public String getAddress() {
        return address;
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

    /**
     * Returns the stored jiage field. The other beans fill this interface slot differently: the
     * rent bean returns an empty string and the job bean returns its salary.
     */
    @Override
    public String getJiage() {
        return jiage;
    }

    public String getAboutyou() {
        return aboutyou;
    }

    public String getShengao() {
        return shengao;
    }

    public String getTizhong() {
        return tizhong;
    }

    public String getZhiye() {
        return zhiye;
    }

    public String getCreated() {
        return created;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getChanged() {
        return changed;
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
     * The dating bean has no manage_password field or setter, so this interface slot always yields
     * an empty string, never null, whatever else has been set.
     */
    @Override
    public String getManage_password() {
        return "";
    }

    /**
     * A constant with no backing field: every dating instance reports "all". This differs from
     * LifeForRentInfoBean, which stores a source value per instance.
     */
    @Override
    public String getSource() {
        return "all";
    }

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
