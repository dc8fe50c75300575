/*
 * Keeps the most accurate location fix on LoginActivity, where LoginTask polls activity.location
 * while it waits. Each update replaces the stored fix only when it is more accurate, and provider
 * changes are just logged.
 */
package com.garbezo.ehaildriverapp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class LocationUpdateListener implements LocationListener {
    final LoginActivity activity;

    LocationUpdateListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLocationChanged(Location location) {
        // getAccuracy is a radius in meters, so smaller is better. With 50 stored, a fix of 20
        // replaces it, while a fix of 80 is ignored.
        if (activity.locationAccuracy > location.getAccuracy()) {
            activity.location = location;
            activity.locationAccuracy = location.getAccuracy();
        }
    }

    @Override
    public void onProviderDisabled(String provider){
        Log.i("OnProviderDisabled", "OnProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider){
        Log.i("onProviderEnabled", "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras){
        Log.i("onStatusChanged", "onStatusChanged");
    }
}
