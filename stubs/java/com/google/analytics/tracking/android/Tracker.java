/*
 * Stand-in for Google Analytics (the v3 Tracker, com.google.analytics.tracking.android, and the
 * v4 HitBuilders, com.google.android.gms.analytics), written from the app's calls only. Nothing is
 * sent: hits are only written to the log.
 * Keeps the parameters set on it and logs each hit with them.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(params);
        all.putAll(hit);
        Log.i("Tracker", trackingId + " hit (not sent) " + all);
    }
}
