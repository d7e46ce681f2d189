/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * Offline push of IM messages: none come.
 */
package com.tencent.qcloud.timchat.utils;

public class PushUtil {
    private static final PushUtil INSTANCE = new PushUtil();

    public static PushUtil getInstance() {
        return INSTANCE;
    }
}
