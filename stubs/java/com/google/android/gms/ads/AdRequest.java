/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from the app's calls only.
 * No ad server is reached: every ad request fails with ERROR_CODE_NO_FILL and the ad views stay empty.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
