/*
 * Receives Firebase instance ID token refresh callbacks and takes no action when a token
 * refreshes.
 */
package com.tencent.qcloud.timchat.utils;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "InstanceID";
    @Override
    public void onTokenRefresh() {
    }
}
