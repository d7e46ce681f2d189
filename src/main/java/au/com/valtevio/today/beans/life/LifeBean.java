/*
 * Holds one life-section listing, or one flattened comment entry, as a single serializable bean.
 * Core fields such as nid, title, thumbnail and price are public and also have getters and
 * setters, so both routes read and write the same storage. The KEY_ constants give the JSON field
 * names for the core listing fields. A second constructor builds an instance from a CommentBean by
 * copying the subject, parent id, name and first child's cid, and further groups of fields hold
 * extra profile strings and parent and child comment text, which printTest joins for inspection.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.comment.CommentBean;

import java.io.Serializable;

public class LifeBean implements Serializable {
    // json格式字段名字
    public static final String KEY_NID = "nid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_CREATED = "created";
    public static final String KEY_SUBURB = "suburb";
    public static final String KEY_CITY_TID = "cityTid";
    public static final String KEY_TID = "tid";
    public static final String KEY_COLLECT_TIME = "collectTime";
    public static final String KEY_PRICE = "price";
    public static final String KEY_UID = "uid";
    public static final String KEY_VERSION = "version";

    /**
     * nid is a primitive int, so a listing that never gets one reads as 0 rather than null.
     */
    public int nid;

    // 描述
    public String title;
    // 缩略图
    public String thumbnail;
    // 创建时间
    public String created;
    // 收藏时间
    public long collectTime;

    /**
     * xingzhi and huxing are private and reachable only through their accessors, unlike the public
     * core fields around them.
     */
    private String xingzhi;

    public String getXingzhi() {
        return xingzhi;
    }

    public void setXingzhi(String xingzhi) {
        this.xingzhi = xingzhi;
    }

    public String getHuxing() {
        return huxing;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    private String huxing;


    // 郊区
    public String suburb;
    // 城市ID（悉尼还是墨尔本）
    public int cityTid;
    /**
     * 频道或者分类的id
     */
    public int tid;
    // 摘要
    public String summary;
    /**
     * price starts as an empty string and uid as "0", so new instances hold no null there until a
     * setter or the twelve-argument constructor overwrites them.
     */
    public String price = "";

    public String uid = "0";

    /**
     * version starts as the string "2", built from the int 2.
     */
    public String version = Integer.toString(2);

    public String type;

    private String pcname;
    private String content;
    private int pid;
    private String cid;
    private String name;
    // 存储更新时间
    private String updatedDate;
    //存储layerlife的type，个人，中介等，不需要改变内部的解析方式
    private String checkflg;
    //存储两个thumbnail
    public String pic1;
    public String pic2;

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Joins the comment-related fields into one line; unset strings print as "null" through
     * concatenation, and pid prints as 0 if it was never set.
     */
    public String printTest() {
        return "nameParent: " + nameParent +
                " commentParent: " + commentParent +
                " nameChild: " + nameChild +
                " commentChild: " + commentChild +
                " pcname " + pcname +
                " content: " + content +
                " cid: " + cid +
                " pid: " + pid +
                " name " + name;
    }
    /////////////////////////交友爱字段////////////////
    private String exp;
    private String introduce_img;
    private String cellphone;
    private String com_name;
    private String sticky;
    private String workexperience;
    private String e_mail;
    private String publish_home_page;
    private String externalLink;
    private String showType;
    public String avatarParent;
    public String commentParent;
    public String nameParent;
    public String avatarChild;
    public String nameChild;
    public String commentChild;
    private int weight;

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    /**
     * Accessor names in this group differ from their fields: getEmail uses e_mail, getWorkExp uses
     * workexperience, getPublish uses publish_home_page, getIntroduce uses introduce_img,
     * getComname uses com_name and getPhone uses cellphone, so search by field name when tracing
     * them.
     */
    public String getEmail() {
        return e_mail;
    }

    public void setEmail(String e_mail) {
        this.e_mail = e_mail;
    }

    public String getWorkExp() {
        return workexperience;
    }

    public void setWorkExp(String workexperience) {
        this.workexperience = workexperience;
    }

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getPublish() {
        return publish_home_page;
    }

    public void setPublish(String publish_home_page) {
        this.publish_home_page = publish_home_page;
    }

    public String getIntroduce() {
        return introduce_img;
    }

    public void setIntroduce(String introduce_img) {
        this.introduce_img = introduce_img;
    }

    public String getComname() {
        return com_name;
    }

    public void setComname(String com_name) {
        this.com_name = com_name;
    }

    public String getPhone() {
        return cellphone;
    }

    public void setPhone(String cellphone) {
        this.cellphone = cellphone;
    }

    ///////////////////////交友爱字段给完/////////////////////////////
    public LifeBean() {

    }
    /**
     * Fills every core listing field in one call; anything not passed here, such as type or the
     * comment fields, keeps its default.
     */
    public LifeBean(int nid, String title, String thumbnail, String created,
                    String suburb, int cityTid, int tid, long collectTime,
                    String summary, String price,String uid,String version) {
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
     * cid is copied only when the comment has at least one child, taking the first child's cid;
     * with a null or empty child list cid stays null.
     */
    public LifeBean(CommentBean commentBean){
        if (commentBean.getChlids() != null && commentBean.getChlids().size()>0) {
            CommentBean.ChlidsEntity childE = commentBean.getChlids().get(0);
            this.setCid(childE.getCid());
        }
        this.setContent(commentBean.getSubject());
        // getPid must return a decimal integer string, e.g. "42" gives pid 42; null or text such
        // as "abc" makes Integer.parseInt throw NumberFormatException, and the constructor fails.
        this.setPid(Integer.parseInt(commentBean.getPid()));
        // The comment's name is stored twice, in pcname and name, so both getters return it.
        this.setPcname(commentBean.getName());
        this.setName(commentBean.getName());
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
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

    /**
     * Returns 0 when collectTime was never set, since the field is a primitive long.
     */
    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * Only nid, cityTid and title go into this text.
     */
    public String toString() {
        return "nid: " + nid +
                " tid: " + cityTid +
                " title: " +title;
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
     * setUID and getUID work on the public uid field, so assigning uid directly has the same
     * effect.
     */
    public void setUID(String uid) {
        this.uid = uid;
    }
    public String getUID() {
        return uid;
    }
    public void setVersion(String version) {
        this.version = version;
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

    /**
     * These accessors are spelled CheckFlg while the field is checkflg, and they are its only
     * accessors.
     */
    public String getCheckFlg() {
        return checkflg;
    }

    public void setCheckFlg(String flg) {
        this.checkflg = flg;
    }

    /**
     * pic1 and pic2 are public, so these accessors and direct field access share the same values.
     */
    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }
}
