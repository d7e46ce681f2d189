/*
 * Records one private-message contact with the other party's uid, name and photo and an unread
 * count.
 */
package au.com.valtevio.today.beans.life;

/**
 * 私信联系人（以 json 列表存在 SharedPreferences）：对方 uid、昵称、头像和未读条数
 */
public class ChatBean {
    private String memberUid;
    private String memberName;
    private String memberPhoto;
    /**
     * unReadNum is an int, so a new contact starts at 0 unread until setUnReadNum is called; name
     * and photo have setters but no getters here.
     */
    private int unReadNum;

    public String getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }


    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }


    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
