/*
 * Serializable holder for a topic header: string fields for ids, text and flags, a list of picture
 * strings, and a list of nested ChildrenEntity entries that each carry only an _id and a title.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.List;

public class TopicTopBean implements Serializable{
	private String uid;
	private String posttime;
	private String title;
	private String brief;
	private String _id;
	private String pictitle;
	private String nids;
	private String is_hot;
	private String is_recom;
	private String status;
	private String iskeep;
	/**
	 * setPic and setChildren store the caller's list reference, and the getters hand back that
	 * same list, so changes made through either side show in the bean.
	 */
	private List<String> pic;
	private List<ChildrenEntity> children;
	
	/**
	 * path is declared apart from the other fields and has its own getter and setter; like the
	 * rest, it starts as null.
	 */
	private String path;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public void setPictitle(String pictitle) {
		this.pictitle = pictitle;
	}
	public void setNids(String nids) {
		this.nids = nids;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}
	public void setIs_recom(String is_recom) {
		this.is_recom = is_recom;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setIskeep(String iskeep) {
		this.iskeep = iskeep;
	}
	public void setPic(List<String> pic) {
		this.pic = pic;
	}
	public void setChildren(List<ChildrenEntity> children) {
		this.children = children;
	}
	public String getUid() {
		return uid;
	}
	public String getPosttime() {
		return posttime;
	}
	public String getTitle() {
		return title;
	}
	public String getBrief() {
		return brief;
	}
	public String get_id() {
		return _id;
	}
	public String getPictitle() {
		return pictitle;
	}
	public String getNids() {
		return nids;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public String getIs_recom() {
		return is_recom;
	}
	public String getStatus() {
		return status;
	}
	public String getIskeep() {
		return iskeep;
	}
	public List<String> getPic() {
		return pic;
	}
	public List<ChildrenEntity> getChildren() {
		return children;
	}

	
	/**
	 * Nested entry of the children list, holding only _id and title, both null until set.
	 */
	public static class ChildrenEntity implements Serializable {
		private String _id;
		private String title;
		public void set_id(String _id) {
			this._id = _id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String get_id() {
			return _id;
		}
		public String getTitle() {
			return title;
		}
	}
}
