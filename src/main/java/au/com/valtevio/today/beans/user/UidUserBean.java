/*
 * Holds a user's profile as twenty-four independent string fields, from uid, name and mail to
 * contact values and profile text. Each field has a setter and a getter that store and return the
 * value unchanged. No field has a default, so anything never set reads as null. No method
 * converts, validates or relates fields to one another. GrowupBean extends this type without
 * adding members.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class UidUserBean implements Serializable {
	private String uid;
	private String name;
	private String mail;
	/**
	 * Kept as a raw string, and no date parsing happens here, so its format is whatever the caller
	 * stored.
	 */
	private String created;
	private String access;
	private String login;
	/**
	 * An unparsed string, and this class attaches no meaning to its values.
	 */
	private String status;
	private String mobile;
	private String device;
	private String code;
	private String role;
	/**
	 * Stored as a string rather than a boolean, so callers must compare its text themselves.
	 */
	private String isvip_a;
	private String penname;
	private String weixin;
	private String homepage;
	private String birthday;
	private String nickyname;
	private String qq;
	/**
	 * A single string here, unlike MyPostBean and MyCommReplyBean, where photo is a list.
	 */
	private String photo;
	private String telephone;
	private String aboutme;
	private String gender;
	private String uc_mobile;
	private String vitem;
	/**
	 * Setters assign directly and accept null or empty strings without complaint, and a later call
	 * simply overwrites the earlier value.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setIsvip_a(String isvip_a) {
		this.isvip_a = isvip_a;
	}

	public void setPenname(String penname) {
		this.penname = penname;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setNickyname(String nickyname) {
		this.nickyname = nickyname;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setUc_mobile(String uc_mobile) {
		this.uc_mobile = uc_mobile;
	}

	/**
	 * Getters hand back the stored reference, so a field that was never set returns null.
	 */
	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getMail() {
		return mail;
	}

	public String getCreated() {
		return created;
	}

	public String getAccess() {
		return access;
	}

	public String getLogin() {
		return login;
	}

	public String getStatus() {
		return status;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDevice() {
		return device;
	}

	public String getCode() {
		return code;
	}

	public String getRole() {
		return role;
	}

	public String getIsvip_a() {
		return isvip_a;
	}

	public String getPenname() {
		return penname;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getNickyname() {
		return nickyname;
	}

	public String getQq() {
		return qq;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAboutme() {
		return aboutme;
	}

	public String getGender() {
		return gender;
	}

	public String getUc_mobile() {
		return uc_mobile;
	}
	/**
	 * vitem's accessors sit apart from the others but behave the same way, storing and returning
	 * the value unchanged.
	 */
	public String getVitem() {
		return vitem;
	}

	public void setVitem(String vitem) {
		this.vitem = vitem;
	}
	
}
