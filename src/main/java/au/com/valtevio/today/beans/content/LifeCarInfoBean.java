/*
 * Holds one car listing as Serializable strings plus a photo list, filled through setters and
 * exposed through LifeInfoInterface. Car-specific values such as brands, nianfen, mileage,
 * gearbox, qujian and comm_nums sit beside the shared listing fields. Their getters carry no
 * @Override. getAddress comes from global_placa. getSource returns the source field, so unlike the
 * book and business beans, the reported source can be null or differ from one listing to the next.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 汽车
 */
public class LifeCarInfoBean implements Serializable, LifeInfoInterface {

    /**
     * 品牌
     */
    private String brands;


    /**
     * Backs getSource directly. It stays null until setSource is called, with no fixed fallback
     * like the "all" the other two beans return.
     */
    private String source;

    private String domain_id;


    private String contact;

    /**
     * Also serves as the address, through getAddress.
     */
    private String global_placa;


    private String qq;


    private String email;//联系Email

    private String nianfen;//购车年份

    private String weixin;

    private String telephone;


    private String path;

    private String iskeep;
    private String sticky;


    private String created;//发布时间

    private String title;

    private String classify;//分类

    private String promote;

    private String buysell;

    private String manage_password;//密码

    private String uid;

    /**
     * Kept as text. No unit or number conversion happens anywhere in this class.
     */
    private String mileage;//公里数

    private String gearbox;//齿轮箱

    private String highlight;


    private String aboutme;

    private String recommend;

    private String _id;
    private String changed;


    private String totalcount;

    private String type_name;


    /**
     * comm_nums is separate from comment. Each has its own setter, and neither is derived from the
     * other.
     */
    private String comm_nums;


    private String mobile;

    private String jiage;//价格
    private String qujian;//区间
    private String comment;

    private String status;

    /**
     * setPhoto keeps the caller's list itself and getPhoto returns it, so changes made through
     * either reference show in both. A null list stays null.
     */
    private List<String> photo;//图片的URL集合

    private String vitem;//vip属性


    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setNianfen(String nianfen) {
        this.nianfen = nianfen;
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

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }


    public void setSource(String source) {
        this.source = source;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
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

    public void setQujian(String qujian) {
        this.qujian = qujian;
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

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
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


    @Override
    public String getJiage() {
        return jiage;
    }

    public String getNianfen() {
        return nianfen;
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

    public String getGearbox() {
        return gearbox;
    }


    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getBrands() {
        return brands;
    }

    public String getBuysell() {
        return buysell;
    }

    public String getRecommend() {
        return recommend;
    }


    /**
     * Returns the field as set, null included, rather than a constant.
     */
    @Override
    public String getSource() {
        return source;
    }

    public String getMileage() {
        return mileage;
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

    public String getQujian() {
        return qujian;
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
     * Delegates to getGlobal_placa, so the address and global_placa always match. This bean has no
     * address field.
     */
    @Override
    public String getAddress() {
        return getGlobal_placa();
    }


    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }


}
