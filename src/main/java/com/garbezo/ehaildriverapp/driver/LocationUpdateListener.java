/*
 * Stores each new location in the fragment before asking it to send coordinates and refresh the
 * distance, so both calls see the new fix.
 */
package com.garbezo.ehaildriverapp.driver;

import android.location.Location;

import com.garbezo.ehaildriverapp.service.LocationCallback;

class LocationUpdateListener implements LocationCallback {
    final MainFragment fragment;

    LocationUpdateListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onLocationUpdate(Location location) {
        this.fragment.location = location;
        this.fragment.sendCoordinates();
        this.fragment.refreshDistance();
    }
}
