/*
 * Holds one rental listing from search results: the String fields it shares with LifeListRentBean,
 * an int classify, fangshi as a List<Integer> that starts empty, and distance kept as a String
 * that starts empty. It implements _IdInterface by forwarding get_iid and get_iChanged to get_id
 * and getChanged. Those two defaults are the only starting values; all other object fields are
 * null until set.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeListRentSearchBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    /**
     * A primitive int, so it reads 0 until setClassify runs and an unset value looks the same as a
     * stored 0.
     */
    private int classify; //标示上层类目
    private String huxing;
    private String jiage;
    private String source;
    private String telephone;
    private String mobile;
    private String changed;
    private String showtype;//类目展示格式标识
    private List<String> photo;
    private String contact;
    private String global_placa;
    /**
     * The empty ArrayList default keeps getFangshi non-null. setFangshi replaces it with the
     * caller's own list, which may be null.
     */
    private List<Integer> fangshi = new ArrayList<Integer>();
    private String status;
    private String source_name;
    private String comm_nums;
    /**
     * A String here, unlike the double in LifeListRentBean. It defaults to an empty string, so any
     * caller that parses it as a number must handle the empty value first.
     */
    private String distance = "";


    @Override
    public String get_iid() {
        return get_id();
    }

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

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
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

    public void setFangshi(List<Integer> fangshi) {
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

    public List<Integer> getFangshi() {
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

    /**
     * Returns "" until setDistance is called, and returns null only if null was stored.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
