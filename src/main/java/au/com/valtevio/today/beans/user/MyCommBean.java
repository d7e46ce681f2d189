/*
 * Holds one of the user's comments and presents it through _IdInterface, so it can be listed with
 * other items of that interface. Most fields are read-only; avatar and nickName are the only
 * writable ones. created serves as the change time for both getChanged and get_iChanged, and
 * get_iid returns _id.
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 我发表的一条评论。source 为评论所在内容的类型（"news" 新闻、"videoInfo" 视频，其余为生活信息），
 * nid 为该内容的 id，cid 为评论 id，classify 为生活信息的分类 tid。
 * avatar、nickName 由当前登录用户填入。
 */
public class MyCommBean implements Serializable, _IdInterface {
    private String _id;
    private String created;
    private String subject;
    private String title;
    private String avatar;
    private String nickName;
    private String vitem;
    private List<String> photo;
    private String source;
    private String nid;
    private String source_name;
    private String cid;
    private String classify;

    public String get_id() {
        return _id;
    }

    public String getCreated() {
        return created;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getSource() {
        return source;
    }

    public String getNid() {
        return nid;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getCid() {
        return cid;
    }

    public String getClassify() {
        return classify;
    }

    /**
     * 本类没有 showtype，固定为 "0"
     */
    @Override
    public String getShowtype() {
        return "0";
    }

    /**
     * Uses created because the type has no separate change time, so any code reading the change
     * time gets the comment's creation time.
     */
    @Override
    public String getChanged() {
        return getCreated();
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getCreated();
    }
}
