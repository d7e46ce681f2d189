/*
 * Carries an id, nickyname and photo string for one entry through plain setters and getters with
 * no checks, so any field never set reads back as null.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class BlackBean implements Serializable {
	private String _id;
	private String nickyname;
	private String photo;

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setNickyname(String nickyname) {
		this.nickyname = nickyname;
	}

	public String get_id() {
		return _id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickyname() {
		return nickyname;
	}

}
