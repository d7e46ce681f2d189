/*
 * Stand-in for Firebase instance id (com.google.firebase.iid), written from the app's calls only.
 * A plain service; no token ever arrives, so onTokenRefresh is never called.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
