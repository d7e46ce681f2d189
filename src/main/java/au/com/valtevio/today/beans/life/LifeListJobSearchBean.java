/*
 * Holds one job listing from search: mostly String fields such as title, contacts, experience,
 * wedu, sex and salary, two int fields (classify and industry), and nature as a List<Integer>. It
 * implements _IdInterface, with get_iid and get_iChanged forwarding to get_id and getChanged, so
 * generic listing code reads the same id and change value as direct callers. nature is the only
 * field given a starting value; the other object fields stay null until set.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeListJobSearchBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    /**
     * A primitive int that defaults to 0, so an unset classify cannot be told apart from a stored
     * 0.
     */
    private int classify; //标示上层类目
    private String mobile;
    private String telephone;
    private String experience;
    /**
     * Starts as an empty ArrayList, so getNature returns a non-null list unless setNature(null) is
     * called. setNature swaps in the caller's own list, not a copy.
     */
    private List<Integer> nature = new ArrayList<Integer>();
    /**
     * Also an int that reads 0 unless setIndustry runs. The setter does no range check, so any int
     * is stored as given.
     */
    private int industry;
    private String changed;
    private String showtype;//类目展示格式标识
    private List<String> photo;
    private String source_name;
    private String comm_nums;
    private String global_placa;
    private String companyname;
    private String wedu;//学历
    private String sex;
    private String salary;
    private String contact;
    private String status;
    private String email;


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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * Replaces the default empty list outright; anything added to the old list before this call is
     * discarded with it.
     */
    public void setNature(List<Integer> nature) {
        this.nature = nature;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setGlobal_placa(String global_placa) {
        this.global_placa = global_placa;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setWedu(String wedu) {
        this.wedu = wedu;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getExperience() {
        return experience;
    }

    /**
     * Returns the live list, not a copy, so additions made by the caller change the bean.
     */
    public List<Integer> getNature() {
        return nature;
    }

    public int getIndustry() {
        return industry;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getGlobal_placa() {
        return global_placa;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getWedu() {
        return wedu;
    }

    public String getSex() {
        return sex;
    }

    public String getSalary() {
        return salary;
    }

    public String getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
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
