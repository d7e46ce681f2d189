/*
 * Holds one second-hand listing as Serializable strings plus a photo list, filled through setters
 * and read through LifeInfoInterface. Each field is stored and returned as given, with no parsing,
 * trimming or defaults, so a field never set reads as null. Two interface methods are not backed
 * by a field of their own. getAddress returns global_placa. getSource always returns "all", so
 * nothing set on the bean changes the reported source.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 二手
 * book is same as business
 */
public class LifeBookInfoBean implements Serializable, LifeInfoInterface {
    /**
     * {
     * _id = 52d378c7b8fd581b05000043;
     * aboutme =
     * buysell = sell
     * changed = 1389582210
     * classify = dianqi
     * comment = 0
     * created = 1389582000
     * domain_id = 2
     * education =
     * email =
     * global_placa = 北京市 北京市  东城区、
     * highlight =
     * iskeep = 0
     * jiage = 1200
     * manage_password =
     * path = jiaju-jiadian-dianqi
     * photo = (
     * "uploads/content/20140113/52d37895dca91.JPG",
     * "uploads/content/20140113/52d37895e1ff0.JPG",
     * "uploads/content/20140113/52d37895e6f3b.JPG",
     * "uploads/content/20140113/52d37895ea1b9.JPG",
     * "uploads/content/20140113/52d37895ede85.JPG",
     * "uploads/content/20140113/52d37895f092f.JPG",
     * "uploads/content/20140113/52d37895f3634.JPG",
     * "uploads/content/20140113/52d37895f6e20.JPG"
     * );
     * promote =
     * put_avatar =
     * put_name =
     * qq =
     * recommend = 0
     * status = 1
     * sticky = 0
     * telephone =
     * title = 二手电器推荐哈
     * totalcount = 0
     * type_name = 二手电器
     * uid = 1
     * university =
     * }
     */

    private String promote;
    /**
     * Every value is kept as a string, including those that look numeric in the sample, such as
     * jiage, created and totalcount. Nothing in this class converts them to numbers or dates.
     */
    private String jiage;
    private String manage_password;
    private String highlight;
    private String created;
    private String uid;
    //版本
    private String version;

    private String totalcount;
    private String type_name;
    private String aboutme;
    private String sticky;
    private String qq;
    private String university;
    /**
     * mobile, weixin, contact, version and vitem do not appear in the sample above. They stay null
     * unless their setters are called.
     */
    private String mobile;
    private String email;
    /**
     * Reported through getChanged. Unlike AdBean, which always answers "0", this returns whatever
     * was set, null included.
     */
    private String changed;
    private String _id;
    private String title;
    private String weixin;
    private String buysell;
    private String recommend;
    private String telephone;
    private String education;
    private String status;
    private String contact;
    private String comment;
    /**
     * Doubles as the address, because getAddress returns this field. A value such as the
     * space-separated place list in the sample reaches callers unchanged.
     */
    private String global_placa;
    private String domain_id;
    private String classify;
    private String path;
    private String iskeep;
    private String put_name;
    private String put_avatar;
    //图片
    private List<String> photo;

    private String vitem;//vip属性

    public void setPromote(String promote) {
        this.promote = promote;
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

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUniversity(String university) {
        this.university = university;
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

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEducation(String education) {
        this.education = education;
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

    public void setClassify(String classify) {
        this.classify = classify;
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

    public String getPromote() {
        return promote;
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

    public String getCreated() {
        return created;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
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

    public String getSticky() {
        return sticky;
    }

    @Override
    public String getQq() {
        return qq;
    }

    public String getUniversity() {
        return university;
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

    public String getBuysell() {
        return buysell;
    }

    public String getRecommend() {
        return recommend;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    public String getEducation() {
        return education;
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
     * Reads through getGlobal_placa rather than a field of its own, so the address and
     * global_placa always agree.
     */
    @Override
    public String getAddress() {
        return getGlobal_placa();
    }

    @Override
    public String getSource() {
        // Constant, not taken from any field. LifeCarInfoBean instead returns its own source
        // field.
        return "all";
    }


    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
