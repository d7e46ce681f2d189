/*
 * Describes one user who liked an article or a comment, with uid, nickname, photo, avatar and
 * vitem. Every field except vitem has a setter, so vitem is read-only here and stays null unless
 * filled from parsed data.
 */
package au.com.valtevio.today.beans.comment;

import java.io.Serializable;

/**
 * 点赞的用户（文章的 newslike、评论的 users）
 */
public class LikeUsersBean implements Serializable {
    private String uid;
    private String nickyname;
    /**
     * Photo and avatar are kept as two separate fields, and this class never falls back from one
     * to the other.
     */
    private String photo;
    private String avatar;
    private String vitem;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickyname() {
        return nickyname;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
}
