/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, 3.x API), which no registry serves in this
 * form. Written from the app's calls only. No IM server can be reached: nobody is ever signed in
 * (getLoginUser() is empty) and calls that need a signed-in user answer onError(6014, not logged in).
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.ERR_NOT_LOGGED_IN_DESC);
    }
}
