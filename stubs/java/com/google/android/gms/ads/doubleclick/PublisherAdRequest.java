/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from the app's calls only.
 * No ad server is reached: every ad request fails with ERROR_CODE_NO_FILL and the ad views stay empty.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    private final String contentUrl;

    private PublisherAdRequest(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String url) {
            this.contentUrl = url;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(contentUrl);
        }
    }
}
