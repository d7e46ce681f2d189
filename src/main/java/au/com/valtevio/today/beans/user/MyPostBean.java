/*
 * Holds one post's fields and implements _IdInterface so code typed against that interface can
 * read it. The interface methods map onto bean fields: get_iid returns _id, and both getChanged
 * and get_iChanged return created. getShowtype returns the constant "0" whatever the bean holds.
 * All fields start null and are stored exactly as the setters receive them.
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class MyPostBean implements Serializable,_IdInterface {
	private String avatar;
	private String nickName;
	private String myavatar;

	public String getMyavatar() {
		return myavatar;
	}

	public void setMyavatar(String myavatar) {
		this.myavatar = myavatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private String source_name;

	@Override
	public String getSource_name() {
		return source_name;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	private String _id;
	private String classify;

	private String created;

	private String type_name;

	private String path;

	private String title;

	private String comm_nums;
	/**
	 * Null until setPhoto runs, and getPhoto returns the stored list itself, so changes made
	 * through that reference change this bean.
	 */
	private List<String> photo;
	private String status;
	
	
	
	public void set_id(String _id) {
		this._id = _id;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setComm_nums(String comm_nums) {
		this.comm_nums = comm_nums;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

	public void setPhoto(List<String> photo) {
		this.photo = photo;
	}

	public String get_id() {
		return _id;
	}

	public String getClassify() {

		return classify;
	}

	public String getCreated() {
		return created;
	}

	public String getType_name() {
		return type_name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getComm_nums() {
		return comm_nums;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public List<String> getPhoto() {
		return photo;
	}

	/**
	 * Returns the same value for every instance, independent of any field.
	 */
	@Override
	public String getShowtype() {
		return "0";
	}

	/**
	 * Delegates to get_id, so the interface id and _id cannot differ.
	 */
	@Override
	public String get_iid() {
		return get_id();
	}

	/**
	 * Both change-time accessors report the creation time, so for this bean the two never differ.
	 */
	@Override
	public String getChanged() {
		return getCreated();
	}

	@Override
	public String get_iChanged() {
		return getCreated();
	}

}
