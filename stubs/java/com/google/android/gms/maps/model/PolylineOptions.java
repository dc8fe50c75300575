package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' PolylineOptions: a colour and the points of a line.
 */
public final class PolylineOptions {
    /**
     * Defaults to 0 here, where Play Services defaults to opaque black.
     */
    public int color;
    public final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
