/*
 * Stand-in for the XG (Tencent) push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only. No push server can be reached: registration fails with
 * onFail. A text (pass-through) message reaches the app as a local broadcast with action
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE and extras "title", "content", "custom_content", which
 * XGPushBaseReceiver hands to onTextMessage.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    /** Error code of a registration that cannot reach the push server. */
    public static final int ERR_UNAVAILABLE = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, ERR_UNAVAILABLE, "XG push service not available");
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onFail(null, ERR_UNAVAILABLE, "XG push service not available");
    }

    /** Notification clicks are not tracked: nothing to record. */
    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
