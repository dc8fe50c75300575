package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' LatLng: a latitude ({@code a}) and longitude ({@code b}) in degrees.
 */
public final class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + a + "," + b + ")";
    }
}
