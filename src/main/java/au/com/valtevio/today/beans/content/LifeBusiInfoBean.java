/*
 * Holds one business listing as Serializable strings plus a photo list, filled through setters and
 * read through LifeInfoInterface. Unlike the book and car beans, its address is a field of its
 * own. setAddress stores it and getAddress returns it, while global_placa is kept separately.
 * getSource always returns "all". Fields come back exactly as stored, so anything never set reads
 * as null.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.interfaces.LifeInfoInterface;

import java.io.Serializable;
import java.util.List;

public class LifeBusiInfoBean implements Serializable, LifeInfoInterface {
    /**
     * classify = va;
     * hangye = djkrj;
     * title = xbjdc;
     * companyname = dkcijdn;
     * status = 1;
     * uid = 236;
     * telephone = dkodj;
     * path = aok;
     * _id = 56135801d8bda160f7049d54;
     * aboutme;
     * global_placa = Shanghai|Shanghai|Xuhui|;
     * sticky = 0;
     * totalcount = 0;
     * type_name = idodo;
     * recommend = 0;
     * comment = 0;
     * iskeep = 0;
     * changed = 1444124545;
     * domain_id = 6;
     * photo = (
     * uploads/businfo/20151004/5611c8973914b.jpg
     * );
     * author = ;
     * created = 1444124513;
     */

    private String _id;
    private String hangye;
    private String companyname;
    private String title;
    private String status;
    private String uid;
    private String telephone;
    private String contact;
    private String path;
    private String aboutme;
    /**
     * Not used by getAddress here, unlike in LifeBookInfoBean. In the sample it holds a
     * pipe-separated place list that this class never splits.
     */
    private String global_placa;
    private String sticky;
    private String type_name;
    private String qq;
    /**
     * jiage, qq, weixin, email, mobile, contact, highlight and promote are absent from the sample
     * above. They stay null unless their setters are called.
     */
    private String jiage;

    private String totalcount;
    private String weixin;
    private String email;
    private String recommend;
    private String comment;
    private String iskeep;
    private String changed;
    private String domain_id;
    /**
     * created and changed keep the digit strings from the sample as text. The sample's author key
     * has no matching field in this bean.
     */
    private String created;
    private String classify;
    private String mobile;
    /**
     * setPhoto stores the given list reference and getPhoto hands back that same list. A null list
     * stays null.
     */
    private List<String> photo;
    private String highlight;
    private String manage_password;
    private String promote;
    private String vitem;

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


    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public void setHangye(String hangye) {
        this.hangye = hangye;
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


    public String getCompanyname() {
        return companyname;
    }

    public String getRecommend() {
        return recommend;
    }

    @Override
    public String getTelephone() {
        return telephone;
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

    public String getHangye() {
        return hangye;
    }

    /**
     * Returns the address field directly, so it stays null until setAddress is called, even when
     * global_placa has been set.
     */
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
     * Constant, as in LifeBookInfoBean. This bean has no source field to report.
     */
    @Override
    public String getSource() {
        return "all";
    }


    /**
     * Declared after the methods, which Java allows. address backs getAddress and setAddress, and
     * put_name and put_avatar back their own getters and setters.
     */
    private String address;
    private String put_name;
    private String put_avatar;



    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }


}
