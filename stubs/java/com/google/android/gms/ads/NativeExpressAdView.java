/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from the app's calls only.
 * No ad server is reached: every ad request fails with ERROR_CODE_NO_FILL and the ad views stay empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad comes: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
