/*
 * Carries one news item: text fields such as title, content, source and counters, plus lists of
 * subjects, commodities, liking users, photos, keywords and author images. Most text fields start
 * as an empty string, uid, biglike and dislike start as "0", and subjects, sp and newslike start
 * as empty lists, while photo, keywords, authorImage, customer and description start null. Only
 * getUid, getBiglike and getDislike do more than read a field: each rewrites an empty value to "0"
 * in place before returning it.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.comment.Commodity;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this bean also writes customer and every element of subjects, sp and
 * newslike, so those objects must be serializable at runtime or writing the bean throws
 * NotSerializableException.
 */
public class NewsContentBean implements Serializable {

    private String _id;
    private String title;
    private String uid = "0";
    private String classify;
    private String status;
    private String comment;
    private String created;
    private String posttime;
    private String totalcount;
    private String author;
    private String content;
    private String source_name;
    /**
     * source_url and the string fields after it default to an empty string, so their getters
     * return "" rather than null on a bean never filled in, unless a setter stored null.
     */
    private String source_url = "";
    //        发表评论 数量
    private String comm_nums = "";
    //        收藏
    private String favorite = "";
    //    喜欢
    private String biglike = "0";
    private String dislike = "0";
    private String softuid = "";
    private String distance = "";
    private String vitem = "";
    private String device = "";
    private String address = "";
    private String universalLink = "";

    public String getSoftuid() {
        return softuid;
    }

    public void setSoftuid(String softuid) {
        this.softuid = softuid;
    }


    /**
     * Returns the live list, not a copy; it stays non-null until setSubjects is given null,
     * because the field is initialized to an empty ArrayList.
     */
    public List<NewsNaviBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<NewsNaviBean> subjects) {
        this.subjects = subjects;
    }

    /**
     * Declared after the accessors that use it; Java runs every field initializer at construction
     * whatever its position, so the list exists before any method can be called.
     */
    private List<NewsNaviBean> subjects = new ArrayList<>();

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getKeep_nums() {
        return keep_nums;
    }

    public void setKeep_nums(String keep_nums) {
        this.keep_nums = keep_nums;
    }

    private String favoriteNum = "";
    private String keep_nums = "";
    /**
     * No initializer, so getCustomer returns null until setCustomer is called.
     */
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }



    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    private String external_links;

    private String copyright;

    private String path;

    private String iskeep;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setExternal_links(String external_links) {
        this.external_links = external_links;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIskeep(String iskeep) {
        this.iskeep = iskeep;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setAuthorImage(List<String> authorImage) {
        this.authorImage = authorImage;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        // Read-and-repair: whenever BaseUtils.isEmptyStr flags the stored uid, the field itself is
        // overwritten with "0", not just the return value. Trace: after setUid(x) where
        // isEmptyStr(x) is true, getUid() returns "0" and the field keeps "0" until the next
        // setUid, including in a later serialized copy.
        if (BaseUtils.isEmptyStr(uid)){
            uid = "0";
        }
        return uid;
    }

    public String getClassify() {
        return classify;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated() {
        return created;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getBiglike() {
        // Same repair as getUid: setBiglike can store an empty value, but the first getBiglike
        // call replaces it with "0", so callers that parse the count receive "0" instead of the
        // empty value.
        if (BaseUtils.isEmptyStr(biglike)){
            biglike = "0";
        }
        return biglike;
    }

    public void setBiglike(String biglike) {
        this.biglike = biglike;
    }

    public String getDislike() {
        // Repairs dislike independently of biglike: an empty dislike turns into "0" even when
        // biglike holds a real value.
        if (BaseUtils.isEmptyStr(dislike)){
            dislike = "0";
        }
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public String getVitem() {
        return vitem;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getComm_nums() {
        return comm_nums;
    }

    public String getExternal_links() {
        return external_links;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getPath() {
        return path;
    }

    public String getIskeep() {
        return iskeep;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getAuthorImage() {
        return authorImage;
    }

    /*
    * 喜欢
    *
    * */

    public List<LikeUsersBean> getNewslike() {
        return newslike;
    }

    public List<Commodity> getSp() {
        return sp;
    }

    /**
     * Whatever the parameter is called, this stores into sp, the list getSp returns; passing null
     * replaces the empty default list with null.
     */
    public void setSp(List<Commodity> newsCommodity) {
        this.sp = newsCommodity;
    }
    public void setNewslike(List<LikeUsersBean> newslike) {
        this.newslike = newslike;
    }

    public String getUniversalLink() {
        return universalLink;
    }

    public void setUniversalLink(String universalLink) {
        this.universalLink = universalLink;
    }

    public String getIshide() {
        return ishide;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }

    private String ishide = "";
    private List<Commodity> sp = new ArrayList<>();
    private List<LikeUsersBean> newslike = new ArrayList<>();
    /**
     * Unlike sp, newslike and subjects, these three lists have no initializer, so their getters
     * return null until the matching setter is called.
     */
    private List<String> photo;
    private List<String> keywords;
    private List<String> authorImage;
}
