/*
 * Holds one education entry of a resume as six string fields with getters and setters.
 */
package au.com.valtevio.today.beans.resume;

import java.io.Serializable;

/**
 * 简历的学历信息
 * 
 */
public class ResumeEduBean implements Serializable {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null unless its
	 * setter was passed null.
	 */
	private String school = "";
	private String profession = "";
	private String stdate = "";
	private String enddate = "";
	private String edu = "";
	private String id = "";

	public void setSchool(String school) {
		this.school = school;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setStdate(String stdate) {
		this.stdate = stdate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchool() {
		return school;
	}

	public String getProfession() {
		return profession;
	}

	public String getStdate() {
		return stdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getEdu() {
		return edu;
	}

	public String getId() {
		return id;
	}

}
