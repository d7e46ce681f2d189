/*
 * Collects the six strings needed to draw a share image for a comment: the comment text, the
 * article title, the commenter's nickname and photo, the device and the creation time. Every field
 * has a getter and a setter, and none has a default, so an unset field reads as null.
 */
package au.com.valtevio.today.beans.content;

import java.io.Serializable;

/**
 * 生成分享图片所需的内容：评论、文章标题、评论人昵称/头像、设备和时间
 */
public class NewsBuildPicBean implements Serializable {
    private String comment;
    private String title;
    private String nickname;
    private String photo;
    private String device;
    /**
     * created is stored as plain text; no parsing or date formatting happens in this class.
     */
    private String created;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
