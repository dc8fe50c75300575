package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Play Services' map click listener, under its obfuscated name.
 */
public interface f {
    void a(LatLng point);
}
