/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * Nothing to initialise.
 */
package com.tencent.qcloud.presentation.business;

import android.content.Context;
import android.util.Log;

public class InitBusiness {
    public static void start(Context context, int logLevel) {
        Log.i("InitBusiness", "IM SDK not available, log level " + logLevel);
    }
}
