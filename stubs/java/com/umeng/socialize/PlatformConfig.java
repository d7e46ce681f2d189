/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 * No platform keys are configured; getPlatform only names the platform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public static class Platform {
        private final SHARE_MEDIA media;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public String toString() {
            return String.valueOf(media);
        }
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return new Platform(media);
    }
}
