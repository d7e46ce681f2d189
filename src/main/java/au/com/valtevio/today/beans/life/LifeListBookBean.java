/*
 * Holds one book listing record as string fields and a photo list, and implements _IdInterface so
 * it can be listed through that interface with the other record types. get_iid and get_iChanged
 * forward to get_id and getChanged, so the identity and change stamp come from set_id and
 * setChanged. Unlike the types that answer a constant show type, this one returns whatever
 * setShowtype stored, so parsed data decides it and it is null until set.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class LifeListBookBean implements Serializable,_IdInterface {
    private String changed;
    private String avatar;
    private String status;
    private String buysell;
    private String comm_nums;
    /**
     * photo is stored by reference from setPhoto and returned as is by getPhoto, so it is null
     * until set and shared with the caller's list.
     */
    private List<String> photo;
    private String title;
    /**
     * uid and _id are separate fields, and only _id feeds get_iid.
     */
    private String uid;
    private String _id;
    private String jiage;
    private String mobile;
    private String name;
    private String contact;
    private String vitem;
    private String global_placa;
    private String university;
    private String source_name;
    private String showtype;

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getUid() {
        return uid;
    }


    public String getTitle() {
        return title;
    }



    public String getMobile() {
        return mobile;
    }


    public String getGlobal_placa() {
        return global_placa;
    }

    public String getJiage() {
        return jiage;
    }


    public String getChanged() {
        return changed;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getStatus() {
        return status;
    }

    public String getBuysell() {
        return buysell;
    }

    public String getUniversity() {
        return university;
    }

    public String getContact() {
        return contact;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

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
