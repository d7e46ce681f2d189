/*
 * Stand-in for the XG (Tencent) push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. No push server can be reached: registration fails with
 * onFail. A text (pass-through) message reaches the app as a local broadcast with action
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE and extras "title", "content", "custom_content", which
 * XGPushBaseReceiver hands to onTextMessage.
 * (Never delivered here: the stand-in shows no notifications of its own.)
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private long msgId;
    private String title = "";
    private String content = "";
    private String customContent = "";
    private String activity = "";
    private int notificationActionType;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
