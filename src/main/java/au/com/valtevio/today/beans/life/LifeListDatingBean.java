/*
 * Carries one listing from the category named in its class comment: id, title, mobile, change
 * value, show type, source name, comm_nums and status, all strings, plus a photo list. Through
 * _IdInterface it exposes the same id, change, title, showtype, photo and source name accessors as
 * the other list beans, with get_iid and get_iChanged forwarding to the plain getters.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

//生活找朋友 类目的通用bean
public class LifeListDatingBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String mobile;
    private String changed;
    private String showtype;//类目展示格式标识
    private String source_name;
    private List<String> photo;
    private String comm_nums;
    private String status;
    /**
     * Returns the value from get_id, which stays null until set_id is called.
     */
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

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    /**
     * Keeps the given list itself rather than a copy. The list must be serializable for the bean
     * to serialize.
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
}
