/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, 3.x API), which no registry serves in this
 * form. Written from the app's calls only. No IM server can be reached: nobody is ever signed in
 * (getLoginUser() is empty) and calls that need a signed-in user answer onError(6014, not logged in).
 */
package com.tencent.imsdk;

public class TIMManager {
    /** Error code of calls that need a signed-in user. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final String ERR_NOT_LOGGED_IN_DESC = "not logged in (no IM service)";

    private static final TIMManager INSTANCE = new TIMManager();
    private TIMUserConfig userConfig;
    private TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /** 0: the production environment. */
    public int getEnv() {
        return 0;
    }

    /** The signed-in user's id; empty, as nobody signs in here. */
    public String getLoginUser() {
        return "";
    }
}
