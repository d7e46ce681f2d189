/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, 3.x API), which no registry serves in this
 * form. Written from the app's calls only. No IM server can be reached: nobody is ever signed in
 * (getLoginUser() is empty) and calls that need a signed-in user answer onError(6014, not logged in).
 */
package com.tencent.imsdk;

import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.ERR_NOT_LOGGED_IN_DESC);
    }
}
