/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * The message listener: no messages come.
 */
package com.tencent.qcloud.presentation.event;

public class MessageEvent {
    private static final MessageEvent INSTANCE = new MessageEvent();

    public static MessageEvent getInstance() {
        return INSTANCE;
    }
}
