/*
 * Holds the basic details of a resume as sixteen serializable string fields with plain getters and
 * setters and no checks on their values.
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

/**
 * 简历基本信息
 * 
 */
public class ResumeInfoBean implements Serializable {
	/**
	 * No field has an initial value, so each getter here returns null until its setter runs,
	 * unlike the empty-string defaults in ResumeEduBean.
	 */
	private String aboutme;
	private String photo;
	/**
	 * brithday, created and changed are plain strings; this class checks and converts no format.
	 */
	private String brithday;
	private String created;
	private String status;
	private String education;
	private String _id;
	private String cityid;
	private String gender;
	/**
	 * email and mobile are stored exactly as given, without validation.
	 */
	private String email;
	private String realname;
	/**
	 * isold, status and gender are stored as given; no set of allowed values is checked here.
	 */
	private String isold;
	private String mobile;
	private String visa;
	private String changed;
	/** 职务行业 **/
	private String industry;

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIndustry() {
		return industry;
	}

	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setIsold(String isold) {
		this.isold = isold;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVisa(String visa) {
		this.visa = visa;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getAboutme() {
		return aboutme;
	}

	public String getPhoto() {
		return photo;
	}

	public String getBrithday() {
		return brithday;
	}

	public String getCreated() {
		return created;
	}

	public String getStatus() {
		return status;
	}

	public String getEducation() {
		return education;
	}

	public String get_id() {
		return _id;
	}

	public String getCityid() {
		return cityid;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getRealname() {
		return realname;
	}

	public String getIsold() {
		return isold;
	}

	public String getMobile() {
		return mobile;
	}

	public String getVisa() {
		return visa;
	}

	public String getChanged() {
		return changed;
	}

}
