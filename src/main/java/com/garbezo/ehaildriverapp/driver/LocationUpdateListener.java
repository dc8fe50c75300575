package com.garbezo.ehaildriverapp.driver;

import android.location.Location;

import com.garbezo.ehaildriverapp.service.LocationCallback;

/**
 * Stores each new location, sends the coordinates, then updates the distance shown.
 */
class LocationUpdateListener implements LocationCallback {
    final MainFragment activity;

    LocationUpdateListener(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    @Override
    public void onLocationUpdate(Location location) {
        this.activity.location = location;
        this.activity.sendCoordinates();
        this.activity.refreshDistance();
    }
}
