/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), which no registry serves.
 * Written from the app's calls only. Nothing is sent: with openDebug() events are logged.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();
    private boolean debug;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void openDebug() {
        debug = true;
    }

    public void init(Context context) {
    }

    public void identify(Context context, String uid, JSONObject properties) {
        if (debug) {
            Log.d(TAG, "identify (not sent) " + uid + " " + properties);
        }
    }

    public void track(Context context, String eventName, JSONObject properties) {
        if (debug) {
            Log.d(TAG, "track (not sent) " + eventName + " " + properties);
        }
    }

    public void flush(Context context) {
    }
}
