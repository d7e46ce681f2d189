/*
 * Serializable holder for one work-experience entry, filled through setters; every field starts as
 * an empty string, so getters return "" rather than null until set, though a setter can still
 * store null.
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

/**
 * 简历的工作经历
 *
 */
public class ResumeWorkBean implements Serializable {

	private String company = "";
	private String position = "";
	/**
	 * Start and end times are plain strings with no format check here.
	 */
	private String sttime = "";
	private String endtime = "";
	private String content = "";
	private String id = "";

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSttime(String sttime) {
		this.sttime = sttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public String getSttime() {
		return sttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

}
