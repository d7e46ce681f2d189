/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 * An image to share: a URL, a bitmap or a drawable resource, with an optional thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String url;
    private final Bitmap bitmap;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this(url, null, 0);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(null, bitmap, 0);
    }

    public UMImage(Context context, int resId) {
        this(null, null, resId);
    }

    private UMImage(String url, Bitmap bitmap, int resId) {
        this.url = url;
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
