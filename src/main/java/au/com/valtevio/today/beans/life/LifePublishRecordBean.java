/*
 * Holds one publish record in public fields with matching getters and setters, plus KEY_ constants
 * that each hold the same text as the field they name; for example, KEY_CITY_TID is "cityTid".
 * Unlike the list beans, this class is not Serializable. uid defaults to "0" and version to "2".
 * The no-arg constructor keeps those defaults, while the full constructor overwrites every field,
 * including uid and version, with whatever it is given.
 */
package au.com.valtevio.today.beans.life;

public class LifePublishRecordBean 
{
	public int nid;
	public String title;
	public String thumbnail;
	public long created;
	public String suburb;
	public int cityTid;
	public int tid;
	public String summary;
    public String uid = "0";
    /**
     * Integer.toString(2) yields "2", so version is a String holding that digit, not an int.
     */
    public String version = Integer.toString(2);

	
    public final static String KEY_NID = "nid";
    public final static String KEY_TITLE = "title";
    public final static String KEY_THUMBNAIL = "thumbnail";
    public final static String KEY_CREATED = "created";
    public final static String KEY_SUBURB = "suburb";
    public final static String KEY_CITY_TID = "cityTid";
    public final static String KEY_TID = "tid";
    public final static String KEY_SUMMARY = "summary";
    public final static String KEY_UID = "uid";
    public final static String KEY_VERSION = "version";    
	
    public LifePublishRecordBean(){}
	/**
	 * Takes all ten values in field order. Passing null for uid or version replaces the defaults
	 * with null.
	 */
	public LifePublishRecordBean(int nid, String title, String thumbnail, long created,
        String suburb, int cityTid, int tid, String summary, String uid, String version)
	{
		this.nid = nid;
		this.title = title;
		this.thumbnail = thumbnail;
		this.created = created;
		this.suburb = suburb;
		this.cityTid = cityTid;
		this.tid = tid;
		this.summary = summary;
        this.uid = uid;
        this.version = version;
	}
	
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public String getSuburb() {
		return suburb;
	}
	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}
	public int getCityTid() {
		return cityTid;
	}
	public void setCityTid(int cityTid) {
		this.cityTid = cityTid;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	/**
	 * The accessor names use upper-case UID while the field and KEY_UID are lower-case uid.
	 */
	public void setUID(String uid) {this.uid = uid;}
	public String getUID() {return uid;}
	
	public void setVersion(String v) {this.version = v;}
	public String getVersion() {return version;}
	
    /**
     * Prints only uid and version and leaves out all other fields; with the defaults it gives
     * "uid: 0 version: 2".
     */
    @Override
    public String toString() {
        return "uid: " + uid + " version: " + version;
    }
}
