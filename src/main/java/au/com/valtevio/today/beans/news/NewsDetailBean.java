/*
 * Carries either a news article (nid, title, source, summary, image and link fields) or a single
 * comment (cid, pid, depth, name, date, avatar and reply data) in one class. Article beans come
 * from the ten-argument constructor or from setters. Comment beans come from the CommentBean
 * constructor, which also picks state 7 or 8 from the comment's show type. The date is normalised
 * on both write and read so that null or the literal text "null" becomes "", and the print methods
 * produce log and debug strings.
 */
package au.com.valtevio.today.beans.news;

import android.util.Log;

import au.com.valtevio.today.beans.comment.CommentBean;

import java.util.ArrayList;
import java.util.Map;

public class NewsDetailBean {
	private static String TAG = "NewsDetailBean";
	
	/**
	 * Most key values equal field names, but KEY_IMAGELINK is "imageLink" while the field is
	 * imgLink, and KEY_TIME is "time", which matches no field.
	 */
	public static final String KEY_NID = "nid";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_IMAGELINK = "imageLink";
	public static final String KEY_COMMENTCOUNT = "commentCount";
	public static final String KEY_TIME = "time";
	public static final String KEY_COLLECT_TIME = "collectTime";
	
	public static final String KEY_UID = "uid";
	public static final String KEY_VERSION = "version";
	
	public String nid;
	public String title;
	public String source;
	public String created;
	public String commentCount;
	public String imgLink;
	public long collectTime;
	private String source_url;
	public String getSourceUrl() {
		return source_url;
	}
	public void setSourceUrl(String source_url) {
		this.source_url = source_url;
	}
	
	public String summary;
	/**
	 * Package-private list of comment rows, each a string-keyed map; it is set and read through
	 * setlist and getList.
	 */
	ArrayList<Map<String, Object>> comentlist;
	private String content;
	private String href;
	private String link;
	private int state;
	private String videoLink;
	/**
	 * Kept apart from the href string; the two setHref overloads are chosen by argument type, so
	 * setHref(true) changes only this flag.
	 */
	private boolean isHref = false;
	
	// --------- Comments Specific ---------------
    private String pic;
	private String replyCount;
	private String cid;
	private int depth;
	private String name;
	/**
	 * Starts as "", and setDate keeps it from ever holding null or the text "null".
	 */
	private String date = "";
	private int type;
	private int likeCount;

	private int pid;
	private String pcname;
	
	/**
	 * Defaults are the string "0" for uid and "2" for version; the ten-argument constructor,
	 * setUID and setVersion replace them.
	 */
	public String uid = "0";
	public String version = Integer.toString(2);
	
	public String avatarParent;
	public String nameParent = "";
	public String commentParent = "";
	public String nameChild = "";
	public String commentChild = "";
	public String avatarChild = "";	

	/**
	 * Defaults to false; toString includes it, but neither constructor sets it.
	 */
	private boolean center = false;	
	
	public NewsDetailBean(){
		
	}
	
	/**
	 * Copies a comment: cid and pid both come from the comment's pid, name and pcname both come
	 * from its name, and the date goes through setDate, so "null" becomes "". Integer.parseInt
	 * needs commlike and pid to be decimal integers such as "4"; any other text throws
	 * NumberFormatException out of the constructor.
	 */
	public NewsDetailBean(CommentBean b)
	{
		this.setCid(b.getPid());
		this.setName(b.getName());
		this.setContent(b.getSubject());
		this.setDate(b.getChanged());
		this.setPic(b.getAvatar());
		this.setReplyCount(b.getRpnums());
		this.setLikeCount(Integer.parseInt(b.getCommlike()));
		this.setPid(Integer.parseInt(b.getPid()));
		this.setPcname(b.getName());
		
		this.setUID(b.getUid());

		// Show type "1" maps to state 7 and any other value to state 8; equals is called on the
		// returned value, so a null show type throws NullPointerException.
		if (b.getShowtype().equals("1"))
			this.setState(7);
		else
			this.setState(8);
	}

	/**
	 * Fills only the article fields; the comment fields keep their defaults, with date "" and
	 * state, depth and pid all 0.
	 */
	public NewsDetailBean(String nid, String title, String source, String created, String commentCount,
			String imgLink, long collectTime, String summary, String uid, String version) {
		super();
		this.nid = nid;
		this.title = title;
		this.source = source;
		this.created = created;
		this.commentCount = commentCount;
		this.imgLink = imgLink;
		this.collectTime = collectTime;
		this.summary = summary;
		this.uid = uid;
		this.version = version;
	}
	
	public void setlist(ArrayList<Map<String, Object>> comentlist) {
		this.comentlist = comentlist;
	}
	
	public ArrayList<Map<String, Object>> getList() {
		return comentlist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public boolean isHref() {
		return isHref;
	}
	public void setHref(boolean isHref) {
		this.isHref = isHref;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
	    this.state = state;
	}
	
	public void setVideolink(String videolink) {
	    this.videoLink = videolink;
	}
	
	public String getVideolink() {
	    return this.videoLink;
	}

	/**
	 * Logs name, date and depth at debug level under the tag "Commment".
	 */
	public void print() {
		String temp = "name:" + name + " Date:" + date + " Depth:" + depth;			
		Log.d("Commment", temp);
	}
	
	
	public String getCommentCount()
	{
		return commentCount;
	}
	public void setCommentCount(String commentCount)
	{
		this.commentCount = commentCount;
	}
	
	public String getCreated()
	{
		return created;
	}
	public void setCreated(String created)
	{
		this.created = created;
	}

	public String getSource()
	{
		return source;
	}
	  
	public void setSource(String source)
	{
		this.source = source;
	}	
	
	public String getNid()
	{
		return nid;
	}
	
	public void setNid(String nid)
	{
		this.nid = nid;
	}
	
	public boolean isCenter() {
		return center;
	}
	
	public void setCenter(boolean center) {
		this.center = center;
	}
	
	public long getCollectTime()
	{
		return collectTime;
	}
	
	public void setCollectTime(long collectTime)
	{
		this.collectTime = collectTime;
	}
	 
    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }
    
    public void setVersion(String v) {
        this.version = v;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Includes depth and pid alongside the parent and child text fields; nulls print as "null".
     */
    public String printTest()
    {
    	return "nameParent: " + nameParent + " commentParent: " + commentParent + " nameChild: " + nameChild + " commentChild: " + commentChild 
    				 + " pcname " + pcname + " content: " + content + " depth: " + depth + " pid: " + pid;
    }
	
	
	@Override
	public String toString() {
		// Leaves out the comment-only fields and source_url; printTest and printCommentBean cover
		// the comment data.
		return "NewsDetailBean [nid=" + nid + ", title=" + title + ", content=" + content + ", summary="
				+ summary + ", imgLink=" + imgLink + ", link=" + link + ", state=" + state + ", commentCount="
				+ commentCount + ", created=" + created + ", source=" + source + ", center=" + center
				+ ", uid=" + uid + ", version=" + version + "]";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
	    // Maps null and the text "null" to "" before returning, the same rule setDate applies; for
	    // example, a stored "null" comes back as "".
	    date = date == null ? "" : date;
	    date = date.equals("null") ? "" : date;
	    
	    return date;
	}
	public void setDate(String date) {
		this.date = date == null || date.equals("null") ? "" : date;
	}


	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(String count) {
		this.replyCount = count;
	}

	public String getCid() {
		return cid;
	}
	public void setCid(String id) {
		this.cid = id;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int count) {
		this.likeCount = count;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getPcname() {
		return pcname;
	}
	public void setPcname(String pcname) {
		this.pcname = pcname;
	}
	public String getAvatarParent() {
		return avatarParent;
	}
	public void setAvatarParent(String avatarParent) {
		this.avatarParent = avatarParent;
	}
	public String getNameParent() {
		return nameParent;
	}
	public void setNameParent(String nameParent) {
		this.nameParent = nameParent;
	}
	public String getCommentParent() {
		return commentParent;
	}
	public void setCommentParent(String commentParent) {
		this.commentParent = commentParent;
	}
	public String getAvatarChild() {
		return avatarChild;
	}
	public void setAvatarChild(String avatarChild) {
		this.avatarChild = avatarChild;
	}
	public String getNameChild() {
		return nameChild;
	}
	public void setNameChild(String nameChild) {
		this.nameChild = nameChild;
	}
	public String getCommentChild() {
		return commentChild;
	}
	public void setCommentChild(String commentChild) {
		this.commentChild = commentChild;
	}
	
	/**
	 * Formats the comment fields as a CommentBean-style string; type has no setter in this class
	 * and always prints as 0.
	 */
	public String printCommentBean() {
		
		return "CommentBean [id=" + cid + ", depth=" + depth
				+ ", name=" + name + ", date=" + date + ", content=" + content
				+ ", pic=" + pic
				+ ", replyCount=" + replyCount + ", type=" + type + ", likeCount="
				+ likeCount + ", pid=" + pid + ", pcname=" + pcname + " uid: " +  uid +"]";
	}	
}
