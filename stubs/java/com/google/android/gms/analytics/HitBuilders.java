/*
 * Stand-in for Google Analytics (the v3 Tracker, com.google.analytics.tracking.android, and the
 * v4 HitBuilders, com.google.android.gms.analytics), written from the app's calls only. Nothing is
 * sent: hits are only written to the log.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        /** The parameters of a screen-view hit. */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
