/*
 * Holds one app-wide Volley RequestQueue behind a lazily created, synchronized singleton. Callers
 * get the instance with getInstance and enqueue requests through addToRequestQueue.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列（单例）
 */
public class VolleyController {

    private static final String TAG = "VolleyController";

    private static VolleyController mInstance;
    private RequestQueue mRequestQueue;

    private VolleyController(Context context) {
        // The application context is used, so the queue does not hold on to the first caller's
        // activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyController(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request gets the same tag, so all of them can be cancelled together by that tag.
        request.setTag(TAG);
        mRequestQueue.add(request);
    }
}
