/*
 * Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves. Written from the
 * app's calls only. No push server is reached: registering does nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
