/*
 * Mutable contact record with a no-argument constructor and one that takes every field in
 * declaration order. isFriend and isInvite default to "0" on the no-argument path, but the full
 * constructor overwrites them with whatever it is given, including null.
 */
package au.com.valtevio.today.beans.user;

/**
 * 手机通讯录里的一个联系人（存入本地数据库的 contacts 表，由 greendao.gen.ContactsDao 读写）。
 * isFriend 为 "1" 表示已是本平台用户（uid 为其用户 id），isInvite 为 "1" 表示分组的第一项，
 * tag 为分组名（“今日澳洲用户” / “可邀请”）。
 */
public class Contacts {
    /**
     * A boxed Long, so it can hold null, which a primitive long could not.
     */
    private Long id;
    private String name;
    private String phoneNumber;
    private String isFriend = "0";
    private String uid;
    private String tag;
    private String isInvite = "0";

    public Contacts() {
    }

    /**
     * Arguments map one-to-one onto fields in declaration order; swapping two string arguments
     * compiles without error and silently mixes fields.
     */
    public Contacts(Long id, String name, String phoneNumber, String isFriend, String uid, String tag,
                    String isInvite) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isFriend = isFriend;
        this.uid = uid;
        this.tag = tag;
        this.isInvite = isInvite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }
}
