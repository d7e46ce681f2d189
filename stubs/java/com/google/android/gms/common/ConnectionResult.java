/*
 * Stand-in for Google Play services base (com.google.android.gms.common), written from the app's
 * calls only. Play services are never available here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
