/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 * Email share handler: reports the share as failed (no platform here).
 */
package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler {

    public void onCreate(Context context, PlatformConfig.Platform platform) {
    }

    public void share(ShareContent content, UMShareListener listener) {
        ShareAction.reportUnavailable(SHARE_MEDIA.EMAIL, listener);
    }
}
