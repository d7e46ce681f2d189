/*
 * Stand-in for the Tencent TIM demo modules (com.tencent.qcloud.*), which are not published.
 * Written from the app's calls only. No IM service can be reached here: nobody is signed in.
 * The login never completes (no IM server), so the callback is not called: the app stays not
 * signed in (its error handler would ask for a new signature and log in again, without end).
 */
package com.tencent.qcloud.presentation.business;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;

public class LoginBusiness {
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        Log.i("LoginBusiness", "IM login of " + identify + " not possible: no IM service");
    }
}
