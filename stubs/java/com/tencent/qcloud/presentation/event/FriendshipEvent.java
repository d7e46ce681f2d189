/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * Registers no listener (no IM events come); init hands the config back.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

public class FriendshipEvent {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
