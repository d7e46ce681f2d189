/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * Profile changes need a signed-in user: they answer onError(6014).
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class FriendshipManagerPresenter {
    public static void setMyNick(String nick, TIMCallBack callBack) {
        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.ERR_NOT_LOGGED_IN_DESC);
    }

    public static void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.ERR_NOT_LOGGED_IN_DESC);
    }
}
