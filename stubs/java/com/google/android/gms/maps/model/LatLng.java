/*
 * Stand-in for the LatLng type of Google Maps (com.google.android.gms.maps.model), written from
 * the app's calls only: a latitude / longitude pair.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
