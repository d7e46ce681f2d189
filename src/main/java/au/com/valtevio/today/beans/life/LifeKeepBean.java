/*
 * Holds one saved life-section record as plain string fields plus a photo list, and implements
 * _IdInterface so code working with that interface can read its id, change stamp, photos and show
 * type. get_iid and get_iChanged forward to get_id and getChanged, so they report whatever set_id
 * and setChanged stored.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class LifeKeepBean implements Serializable,_IdInterface {
    private String title;
    private String _id;
    private String domain_id;
    private String classify;
    private String changed;
    /**
     * totalcount is kept as a string, so any numeric use means parsing it first and handling a
     * null or non-numeric value.
     */
    private String totalcount;
    private String status;
    private String source_name;
    private String path;
    private String created;
    private String promote;
    /**
     * photo keeps the list reference passed to setPhoto, and getPhoto returns that same list, so
     * changes through either reference show in both; it is null until set.
     */
    private List<String> photo;
    private String kid;

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getClassify() {
        return classify;
    }


    public String getChanged() {
        return changed;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getStatus() {
        return status;
    }

    public String getPromote() {
        return promote;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getPath() {
        return path;
    }

    public String getCreated() {
        return created;
    }


    public String get_id() {
        return _id;
    }

    public String getKid() {
        return kid;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * The show type is fixed at "0" for every instance, and no field backs it.
     */
    @Override
    public String getShowtype() {
        return "0";
    }


}
