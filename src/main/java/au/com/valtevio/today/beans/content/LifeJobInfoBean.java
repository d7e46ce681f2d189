/*
 * Holds one job listing as mutable string fields plus a photo list, populated by setters and read
 * by getters, and presents it through LifeInfoInterface. Most interface getters return their own
 * field, but two slots are derived: getJiage reads through getSalary, so the salary value doubles
 * as jiage, and getSource always answers "all". Job-specific data such as companyname, salary,
 * visa and experience sit outside the interface and need a LifeJobInfoBean reference to read.
 * Nothing is validated or defaulted, so unset fields read as null.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-arg one leaves every field null. Without a
 * serialVersionUID, adding or removing fields changes the serial version Java derives for this
 * class.
 */
public class LifeJobInfoBean implements Serializable, LifeInfoInterface {

    /**
     * Stored per instance and returned unchanged by getManage_password, so it can be null here,
     * unlike the dating bean's fixed empty string.
     */
    private String manage_password;
    private String title;
    private String domain_id;
    private String uid;
    private String wedu;
    private String experience;
    private String recommend;
    private String homepage;
    private String industry;
    private String contact;
    private String status;
    /**
     * Held as sex, where the dating bean uses gender. Neither has an interface getter, so reading
     * it requires the concrete type.
     */
    private String sex;
    private String classify;
    private String promote;
    /**
     * There is no jiage field in this bean; getJiage returns this value through getSalary.
     * Example: after setSalary("50000"), both getSalary() and getJiage() return "50000", and if
     * salary is never set both return null.
     */
    private String salary;

    private String totalcount;
    private String aboutme;
    private String mobile;
    private String weixin;
    private String highlight;

    private String created;
    private String changed;
    private String companyname;
    private String companyprofile;
    private String telephone;
    /**
     * number, like totalcount and comm_nums, is a plain String; nothing here converts it to a
     * numeric type or checks its format.
     */
    private String number;
    private String position;
    private String nature;
    private String visa;
    private String qq;
    private String comment;
    private String global_placa;
    private String address;
    private String iskeep;
    private String _id;
    private String email;
    private String sticky;
    /**
     * Stored by reference: setPhoto keeps the caller's list and getPhoto returns that same object,
     * so edits through either reference are shared.
     */
    private List<String> photo;
    private String path;
    private String comm_nums;
    private String put_name;
    /**
     * type_name, put_name and put_avatar are reachable only through this class's own accessors;
     * none of them is an interface getter.
     */
    private String type_name;

    private String put_avatar;

    /**
     * vitem follows the same pattern as in the other listing beans: a plain field with a getter
     * and setter outside the interface.
     */
    private String vitem;

    public void setManage_password(String manage_password) {
        this.manage_password = manage_password;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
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

    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    /**
     * This setter is the only place in this class that changes what interface callers see as
     * jiage, because getJiage has no separate field.
     */
    public void setSalary(String salary) {
        this.salary = salary;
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

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCompanyprofile(String companyprofile) {
        this.companyprofile = companyprofile;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setVisa(String visa) {
        this.visa = visa;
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

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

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

    @Override
    public String getUid() {
        return uid;
    }

    public String getType_name() {
        return type_name;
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

    public String getWedu() {
        return wedu;
    }

    public String getExperience() {
        return experience;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getIndustry() {
        return industry;
    }

    @Override
    public String getContact() {
        return contact;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getSex() {
        return sex;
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

    public String getSalary() {
        return salary;
    }

    public String getCreated() {
        return created;
    }

    public String getTotalcount() {
        return totalcount;
    }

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
    public String get_id() {
        return _id;
    }

    @Override
    public String getWeixin() {
        return weixin;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyprofile() {
        return companyprofile;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    public String getNumber() {
        return number;
    }

    public String getPosition() {
        return position;
    }

    public String getNature() {
        return nature;
    }

    public String getVisa() {
        return visa;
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

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * Delegates to getSalary instead of reading the field directly. A subclass that overrides
     * getSalary therefore changes this result too, and a null salary comes back here as null.
     */
    @Override
    public String getJiage() {
        return getSalary();
    }

    /**
     * Every job instance reports "all"; there is no source field or setter to vary it, unlike the
     * rent bean.
     */
    @Override
    public String getSource() {
        return "all";
    }

    /**
     * Reading vitem requires a LifeJobInfoBean reference, since it is not part of the
     * LifeInfoInterface view.
     */
    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
