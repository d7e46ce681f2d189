/*
 * Serializable, mostly read-only profile holder: only mobile has a setter, so other changes need a
 * new instance. uid and role default to empty strings and ispush to "1", so a freshly constructed
 * bean gives non-null values for these three while every other getter returns null.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

/**
 * 登录用户的资料（登录、注册、修改资料接口返回的 user 对象）。
 * role 为用户角色（"10"、"40"、"55" 等），ispush 为 "1" 表示接收推送，
 * created 为注册时间（秒），其余字段为资料项。未登录时为一个空的 UserBean（uid、role 为空串，ispush 默认 "1"）。
 */
public class UserBean implements Serializable {
	private String uid = "";
	private String nickyname;
	private String role = "";
	private String photo;
	private String gender;
	private String mobile;
	private String birthday;
	private String vitem;
	private String aboutme;
	/**
	 * Defaulting to "1" means a bean built without this value reads as push enabled.
	 */
	private String ispush = "1";
	private String email;
	private String mail;
	private String code;
	private String renew;
	private String isold;
	private String pass;
	private String weixin;
	private String qq;
	private String created;

	public String getUid() {
		return uid;
	}

	public String getNickyname() {
		return nickyname;
	}

	public String getRole() {
		return role;
	}

	public String getPhoto() {
		return photo;
	}

	public String getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * The one setter, so the mobile number can be updated on an existing bean without rebuilding
	 * it.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getVitem() {
		return vitem;
	}

	public String getAboutme() {
		return aboutme;
	}

	public String getIspush() {
		return ispush;
	}

	public String getEmail() {
		return email;
	}

	public String getMail() {
		return mail;
	}

	public String getCode() {
		return code;
	}

	public String getRenew() {
		return renew;
	}

	public String getIsold() {
		return isold;
	}

	public String getPass() {
		return pass;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getQq() {
		return qq;
	}

	public String getCreated() {
		return created;
	}
}
