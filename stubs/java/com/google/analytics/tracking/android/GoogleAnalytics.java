/*
 * Stand-in for Google Analytics (the v3 Tracker, com.google.analytics.tracking.android, and the
 * v4 HitBuilders, com.google.android.gms.analytics), written from the app's calls only. Nothing is
 * sent: hits are only written to the log.
 * Where the application gets its Tracker.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
