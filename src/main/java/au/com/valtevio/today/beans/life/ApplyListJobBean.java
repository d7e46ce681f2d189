/*
 * Holds one job application record as plain string fields with paired getters and setters, and
 * adapts it to _IdInterface so it can be handled alongside the other record types that implement
 * that interface. The interface methods get_iid and get_iChanged forward to get_id and getChanged,
 * so they expose whatever set_id and setChanged last stored. Every field starts as null and
 * nothing is parsed or checked, while getPhoto always yields null and getShowtype always yields
 * "0".
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class ApplyListJobBean implements Serializable,_IdInterface {
    private String source_name;

    /**
     * Callers that only know the interface read the identifier here; because it calls get_id
     * rather than reading _id directly, any change made to get_id also changes what the interface
     * reports.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Gives interface callers the changed value as the raw string stored by setChanged, with no
     * parsing, so any ordering or comparison on it is left to the caller.
     */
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

    private String industry;
    private String contact;
    private String changed;
    private String experience;
    private String comm_nums;
    private String global_placa;
    private String telephone;
    private String sex;
    private String companyname;
    private String title;
    /**
     * _id backs both get_id and the interface's get_iid; if it is never set, both return null.
     */
    private String _id;
    private String mobile;
    private String wedu;
    private String salary;
    private String email;
    private String nature;
    private String apply_id;
    private String apply_created;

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

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setIndustry(String industry) {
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public void setApply_created(String apply_created) {
        this.apply_created = apply_created;
    }


    public String get_id() {
        return _id;
    }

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

    public String getNature() {
        return nature;
    }

    public String getIndustry() {
        return industry;
    }


    public String getChanged() {
        return changed;
    }


    /**
     * This record carries no photo list, so the interface call returns null rather than an empty
     * list, and code looping over getPhoto results must check for null first.
     */
    @Override
    public List<String> getPhoto() {
        return null;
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

    public String getEmail() {
        return email;
    }

    public String getApply_id() {
        return apply_id;
    }

    public String getApply_created() {
        return apply_created;
    }


    /**
     * The show type is fixed at "0" for every instance, so unlike types that keep a showtype
     * field, parsed data cannot change it.
     */
    @Override
    public String getShowtype() {
        return "0";
    }


}
