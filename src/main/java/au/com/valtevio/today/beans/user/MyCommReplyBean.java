/*
 * Models a reply as status, msg and a Data payload, all public fields that start non-null. Data
 * holds one item's strings, a photo list and a rows list of further Data items, so a list of
 * entries can nest inside the top-level Data. Most strings are public fields that can be read
 * directly or through getters. Only _id, ispage, vitem, photo and type have setters.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommReplyBean implements Serializable {

	public String status = "";

	public String msg = "";

	/**
	 * Created eagerly, so data is never null unless a caller assigns null to it.
	 */
	public Data data = new Data();

	/**
	 * Data is a non-static inner class, so every Data, including each element of rows, needs an
	 * enclosing MyCommReplyBean instance.
	 */
	public class Data implements Serializable {
		private String _id = "";

		private String ispage = "";

		public String nid = "", cid = "", uid = "", table = "", source = "", created = "", mycom = "", pid = "",
				subject = "", name = "", avatar = "", title = "", classify = "";

		private String vitem = "";
		
		public List<String> photo = new ArrayList<String>();
		
		/**
		 * Each element is itself a Data with its own rows list, so the structure can nest to any
		 * depth.
		 */
		public List<Data> rows = new ArrayList<Data>();
		private String type = "";
		public String getNid() {
			return nid;
		}

		public String getCid() {
			return cid;
		}

		public String getUid() {
			return uid;
		}

		public String getTable() {
			return table;
		}

		public String getSource() {
			return source;
		}

		public String getType() {
			return type;
		}

		public String getCreated() {
			return created;
		}

		public String getMycom() {
			return mycom;
		}

		public String getPid() {
			return pid;
		}

		public String getSubject() {
			return subject;
		}

		public String getName() {
			return name;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getTitle() {
			return title;
		}

		public String getClassify() {
			return classify;
		}

	
		public List<String> getPhoto() {
			return photo;
		}

		public void setPhoto(List<String> photo) {
			this.photo = photo;
		}

		public String getIspage() {
			return ispage;
		}

		public void setIspage(String ispage) {
			this.ispage = ispage;
		}

		public String getVitem() {
			return vitem;
		}

		public void setVitem(String vitem) {
			this.vitem = vitem;
		}

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
