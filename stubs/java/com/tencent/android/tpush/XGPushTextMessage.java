/*
 * Stand-in for the XG (Tencent) push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. No push server can be reached: registration fails with
 * onFail. A text (pass-through) message reaches the app as a local broadcast with action
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE and extras "title", "content", "custom_content", which
 * XGPushBaseReceiver hands to onTextMessage.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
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

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
