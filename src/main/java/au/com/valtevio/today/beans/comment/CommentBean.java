/*
 * Holds one comment. The count and flag strings default to "0" and the local like flag defaults to
 * false; every other field starts as null. The _IdInterface methods map get_iid to _id and
 * get_iChanged to changed, so code that only sees the interface gets the comment's own id and
 * time. Replies are held as nested ChlidsEntity objects, and liking users as LikeUsersBean
 * objects.
 */
package au.com.valtevio.today.beans.comment;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 一条评论（新闻、生活、视频、话题共用）。字段名与接口返回的 json key 一致，由 Gson 填充。
 * chlids 为该评论下的回复，users 为点赞的用户，两者都可能为 null。
 * 作为 _IdInterface 时：showtype 缺省为 "0"（视频详情列表里 "0" 即评论行），get_iid 为评论 _id。
 */
public class CommentBean implements Serializable, _IdInterface {
    private String _id;
    private String uid;
    private String name;
    private String avatar;
    private String vitem;
    private String subject;
    private String device;
    private String addr;
    private String changed;
    private String title;
    private String source_name;
    private String cid;
    private String pid;
    // 点赞数
    private String commlike = "0";
    // 回复数
    private String rpnums = "0";
    // 1：作者本人的评论
    private String ispost = "0";
    // 1：置顶
    private String istop = "0";
    private String showtype = "0";
    /**
     * May be null. Interface users such as LifeFavoriteAdapter check for null and size before
     * loading the first entry.
     */
    private List<String> photo;
    private List<ChlidsEntity> chlids;
    private List<LikeUsersBean> users;
    // 当前用户是否已点赞（本地状态）
    private boolean like;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVitem() {
        return vitem;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDevice() {
        return device;
    }

    public String getAddr() {
        return addr;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Kept as text starting at "0". Any arithmetic needs a parse first, and setCommlike takes the
     * new value back as a string.
     */
    public String getCommlike() {
        return commlike;
    }

    public void setCommlike(String commlike) {
        this.commlike = commlike;
    }

    /**
     * The reply count is a separate string from the chlids list. Changing one does not update the
     * other.
     */
    public String getRpnums() {
        return rpnums;
    }

    public void setRpnums(String rpnums) {
        this.rpnums = rpnums;
    }

    public String getIspost() {
        return ispost;
    }

    public String getIstop() {
        return istop;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public List<ChlidsEntity> getChlids() {
        return chlids;
    }

    public void setChlids(List<ChlidsEntity> chlids) {
        this.chlids = chlids;
    }

    public List<LikeUsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<LikeUsersBean> users) {
        this.users = users;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Changes only the local flag. commlike is not touched, so the flag and the like count have to
     * be updated separately.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public String get_iid() {
        // Delegates to get_id, so the interface id is this comment's own _id.
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String toString() {
        return "CommentBean{_id=" + _id + ", uid=" + uid + ", name=" + name + ", subject=" + subject
                + ", commlike=" + commlike + ", rpnums=" + rpnums + ", changed=" + changed + "}";
    }

    /**
     * 评论下的一条回复
     */
    public static class ChlidsEntity implements Serializable {
        /**
         * Filled from the same data as its parent comment. cid, vitem and ispost have getters
         * only, while name and subject can also be set.
         */
        private String cid;
        private String name;
        private String subject;
        private String vitem;
        // 1：作者本人的回复
        private String ispost = "0";

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getVitem() {
            return vitem;
        }

        public String getIspost() {
            return ispost;
        }
    }
}
