/*
 * Stand-in for the XG (Tencent) push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. No push server can be reached: registration fails with
 * onFail. A text (pass-through) message reaches the app as a local broadcast with action
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE and extras "title", "content", "custom_content", which
 * XGPushBaseReceiver hands to onTextMessage.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
