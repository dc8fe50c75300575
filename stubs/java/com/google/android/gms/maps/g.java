package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Play Services' map long-click listener, under its obfuscated name.
 */
public interface g {
    void a(LatLng point);
}
