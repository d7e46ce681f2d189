/*
 * Holds one rental listing with String descriptive fields, a photo list, and two fields with
 * defaults: indate starts as an empty string and distance as the double 0. It implements
 * _IdInterface by forwarding get_iid and get_iChanged to get_id and getChanged. Here fangshi is a
 * single String and distance a double, while LifeListRentSearchBean keeps fangshi as a
 * List<Integer> and distance as a String, so copying between the two needs conversion.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class LifeListRentBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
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
    private String contact;
    private String global_placa;
    private String fangshi;
    private String status;
    /**
     * The empty-string default keeps getIndate non-null until setIndate(null) is called, so
     * callers can compare or concatenate without a null check.
     */
    private String indate="";
    /**
     * As a double, 0 is both the default and a possible stored value, so code reading it can't
     * tell "not set" from a distance of zero.
     */
    private double distance = 0;
    private String train_station;
    private String vitem;

    @Override
    public String get_iid() {
        return get_id();
    }
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Compact accessor pair for indate. Unlike getTitle or getChanged, it is not an interface
     * method.
     */
    public String getIndate(){return indate;}
    public void setIndate(String indate){this.indate = indate;}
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

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setFangshi(String fangshi) {
        this.fangshi = fangshi;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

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

    public String getContact() {
        return contact;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getFangshi() {
        return fangshi;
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

    public double getDistance() {
        return distance;
    }

    /**
     * Stores the value unchecked, so negative or NaN values pass through as given.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTrain_station() {
        return train_station;
    }

    public void setTrain_station(String train_station) {
        this.train_station = train_station;
    }

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
