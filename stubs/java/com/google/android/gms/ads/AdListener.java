/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from the app's calls only.
 * No ad server is reached: every ad request fails with ERROR_CODE_NO_FILL and the ad views stay empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
