/*
 * Stand-in for Huawei push (com.huawei.android.pushagent), which no registry serves. Written from
 * the app's calls only. No push server is reached: no token ever comes.
 */
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
