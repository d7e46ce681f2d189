/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * The current user's IM id and signature, plus the resume flags isold / renew the app keeps here.
 */
package com.tencent.qcloud.timchat.model;

public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    public String isold = "";
    public String renew = "";
    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
