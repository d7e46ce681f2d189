/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, 3.x API), which no registry serves in this
 * form. Written from the app's calls only. No IM server can be reached: nobody is ever signed in
 * (getLoginUser() is empty) and calls that need a signed-in user answer onError(6014, not logged in).
 * Listeners for the signed-in user (kept; never called, as nobody signs in).
 */
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
        return this;
    }
}
