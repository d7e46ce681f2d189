/*
 * Holds one car listing's fields as strings plus a photo list, filled through setters and read
 * back through getters. It implements _IdInterface, so code that handles listings generically can
 * read the id, change value, title, show type, photo list and source name without knowing the
 * concrete class. get_iid and get_iChanged forward to get_id and getChanged, so both views of a
 * listing return the same values. Every field starts null until its setter runs.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

//汽车二手车 Classified Cars
public class LifeListCarsBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String telephone;
    private String mobile;
    private String buysell;
    private String source;
    private String gearbox;
    private String jiage;
    private String qujian;
    private String brands;
    private String changed;
    private String showtype;
    private List<String> photo;
    private String source_name;
    private String vitem;
    /**
     * Interface view of the id. It reads through get_id, so changing get_id also changes what
     * generic listing code sees.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Same forwarding pattern for the change value: it returns whatever setChanged last stored, or
     * null if nothing was stored.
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

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setQujian(String qujian) {
        this.qujian = qujian;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up in getPhoto. For Java serialization of the bean to succeed, the list passed in must
     * itself be serializable.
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

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBuysell() {
        return buysell;
    }

    public String getSource() {
        return source;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getJiage() {
        return jiage;
    }

    public String getQujian() {
        return qujian;
    }

    public String getBrands() {
        return brands;
    }

    @Override
    public String getChanged() {
        return changed;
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
     * vitem has no interface override, unlike the title and photo getters, so only code holding
     * this concrete type can read it. It returns null until setVitem runs.
     */
    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }
}
