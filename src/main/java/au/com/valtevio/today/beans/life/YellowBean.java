/*
 * Holds one listing record as a mix of public fields and private fields that are reached only
 * through accessors, plus KEY_ string constants for field names. A bean is filled in one of three
 * ways: the no-argument constructor followed by setters, the twelve-argument constructor that sets
 * the listing columns, or the CommentBean constructor that copies comment data into the comment
 * fields. Several accessor names differ from the fields they reach, so trace a value by its field
 * rather than by the getter's name.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.comment.CommentBean;

public class YellowBean {
	/**
	 * Each key string equals the name of the field it is paired with; for example, KEY_CITY_TID is
	 * "cityTid" for the cityTid field.
	 */
	public static final String KEY_NID = "nid";
	public static final String KEY_TITLE = "title";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_CREATED = "created";
	public static final String KEY_SUBURB = "suburb";
	public static final String KEY_CITY_TID = "cityTid";
	public static final String KEY_PRICE = "price";
	public static final String KEY_TID = "tid";
	public static final String KEY_COLLECT_TIME = "collectTime";
	public static final String KEY_SUMMARY = "summary";
	
	public static final String KEY_UID = "uid";
	public static final String KEY_VERSION = "version";
	
	public int nid;
	public String title;
	public String thumbnail;
	public String created;
	public String suburb;
	public int cityTid;
	/**
	 * Starts as the empty string rather than null, so getPrice returns "" until a price is set;
	 * the twelve-argument constructor can still store null here.
	 */
	public String price = "";
	public int tid;
	public long collectTime;
	
	/**
	 * Defaults are the string "0" for uid and "2" for version, built with Integer.toString(2);
	 * both are overwritten by the twelve-argument constructor and by setUID and setVersion.
	 */
	public String uid = "0";
	public String version = Integer.toString(2);
	
	public String summary;
	
	 /**
	  * type is public, while the fields below it up to nameParent are private; several of them are
	  * reached through accessors with other names, such as com_name through getComname and push_v
	  * through getSticky.
	  */
	 public String type; 
	 private String com_name ;
	 private String cellphone;
	 private String landphone;
	 private String introduce_img;
	 private String publish_home_page;
	 private String push_v ;
	 private String updated_date;
	 private String content;
	 
	 private String cid;
	 private int pid;
	 
	 private String name;
	 /**
	  * None of the three constructors sets these public parent and child name, comment and avatar
	  * fields; only their setters or direct field access fill them, and printTest reads them.
	  */
	 public String nameParent;  
	 public String commentParent;
	 public String nameChild;
	 public String commentChild;
	 public String avatarChild;	 
	 public String avatarParent;
	 
	 private String pcname;

	 private String xingzhi;
	 private String huxing;
	 
	 private String externalLink;
	 
	 private int weight;
	 
	 private String showType;
	
	 public YellowBean() {
		 
	 }

	/**
	 * Sets only the listing columns, so the company, comment and display fields stay null or 0;
	 * for example, weight and pid are 0 and type is null.
	 */
	public YellowBean(int nid, String title, String thumbnail, 
						String created, String suburb, int cityTid, int tid,long collectTime,
						String summary, String price, String uid, String version) {
		super();
		this.nid = nid;
		this.title = title;
		this.thumbnail = thumbnail;
		this.created = created;
		this.suburb = suburb;
		this.cityTid = cityTid;
		this.tid = tid;
		this.collectTime = collectTime;
		this.summary = summary;
		this.price = price;
		this.uid = uid;
		this.version = version;
	}
	
	/**
	 * Copies a comment into this bean: cid and pid both come from the comment's pid, and name and
	 * pcname both come from its name. Integer.parseInt throws NumberFormatException when the pid
	 * is not a plain decimal integer; for example, "12" gives 12 but "" fails the constructor.
	 * Listing fields keep their defaults, such as uid "0" and price "".
	 */
	public YellowBean(CommentBean b)
	{
		this.setCid(b.getPid());
		this.setContent(b.getSubject());
		this.setPid(Integer.parseInt(b.getPid()));
		this.setPcname(b.getName());
		this.setName(b.getName());
	}
	
	/**
	 * Builds a one-line dump of the comment fields; any field that is null prints as the text
	 * "null".
	 */
	public String printTest()
	{
		return "nameParent: " + nameParent + " commentParent: " + commentParent + " nameChild: " + nameChild + " commentChild: " + commentChild 
				 + " pcname " + pcname + " content: " + content + " cid: " + cid + " pid: " + pid + " name " + name;
	}
	
	/**
	 * getUpdate and setUpdate read and write updated_date.
	 */
	public String getUpdate() {
		return this.updated_date;
	}
	public void setUpdate(String update) {
		this.updated_date = update;
	}
	/**
	 * getSticky and setSticky read and write push_v.
	 */
	public String getSticky() {
		return this.push_v;
	}
	public void setSticky(String push) {
		this.push_v = push;
	}
	
	/**
	 * getPublish and setPublish store publish_home_page.
	 */
	public String getPublish() {
		return this.publish_home_page;
	}
	public void setPublish(String publish) {
		this.publish_home_page = publish;
	}
	
	/**
	 * getIntroduce and setIntroduce store introduce_img.
	 */
	public String getIntroduce() {
		return this.introduce_img;
	}
	
	public void setIntroduce(String img) {
		this.introduce_img = img;
	}
	
	public String getComname() {
		return this.com_name;
	}
	public void setComname(String name) {
		this.com_name = name;
	}
	/**
	 * getPhone and setPhone use cellphone; the landline value is held separately in landphone
	 * through setLandPhone and getLandPhone.
	 */
	public String getPhone() {
		return this.cellphone;
	}
	public void setPhone(String phone) {
			this.cellphone = phone;
	}
	
	public void setLandPhone(String land) {
	    this.landphone = land;
	}
	
	public String getLandPhone() {
	    return this.landphone;
	}
	
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() { return this.name; }
	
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
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	
	public String getXingzhi() {
		return this.xingzhi;
	}
	public void setXingzhi(String xingzhi) {
		this.xingzhi = xingzhi;
	}
	public String getHuxing() {
		return this.huxing;
	}
	public void setHuxing(String huxing) {
		this.huxing = huxing;
	}
	
	public String getSuburb() {
		return suburb;
	}
	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	
	public int getCityTid() {
		return cityTid;
	}
	public void setCityTid(int cityTid) {
		this.cityTid = cityTid;
	}
	
	public long getCollectTime() {
		return collectTime;
	}
	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}
	
	@Override
	public String toString() {
		
		// Prints cityTid after the label "tid:", so the tid field itself never appears here; for
		// example, nid 5, cityTid 3, tid 9 and title "A" give "nid: 5 tid: 3 title: A".
		return "nid: " + nid + " tid: " + cityTid + " title: " + title;
	}

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setContent(String content) {
       this.content = content;
    }

    public String getContent() {
        return content;
    }
    
    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public String getPcname() {
        return pcname;
    }
    
    /**
     * setUID and getUID reach the public uid field, which starts as "0".
     */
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }
	
}
