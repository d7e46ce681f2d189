/*
 * Holds one rental listing's fields. Every scalar is a String, including jiage and comm_nums, so
 * any numeric handling belongs to the code that reads them. It implements _IdInterface with the
 * same forwarding as the other list beans: get_iid goes to get_id and get_iChanged goes to
 * getChanged. Its search counterpart keeps fangshi as a list of integers, while here fangshi is a
 * single String, so values can't move between the two beans without converting.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class LifeListForRentBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String global_placa;
    private String huxing;
    private String jiage;
    private String source;
    private String telephone;
    private String mobile;
    private String changed;
    private String showtype;//类目展示格式标识
    private List<String> photo;
    private String source_name;
    private String comm_nums;
    /**
     * One String here; in LifeListForRentSearchBean the same name is a List<Integer> that starts
     * empty.
     */
    private String fangshi;
    private String contact;
    private String status;
    /**
     * vitem is not part of the interface and has no default, so getVitem returns null until
     * setVitem runs.
     */
    private String vitem;

    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Forwards to getChanged, so the interface and direct callers always read the same value.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    /**
     * Stores the reference as given, so a caller that mutates the list afterwards changes this
     * bean's photos too. A non-serializable list breaks serialization of the bean.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getHuxing() {
        return huxing;
    }

    public String getJiage() {
        return jiage;
    }

    public String getSource() {
        return source;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getFangshi() {
        return fangshi;
    }

    public String getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
