/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from the app's calls only.
 * No ad server is reached: every ad request fails with ERROR_CODE_NO_FILL and the ad views stay empty.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** No ad comes: the listener hears onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread. */
    public void loadAd(PublisherAdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }
}
