package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleMap. It renders nothing: it keeps the markers, polylines and
 * last camera update it is given so a run can see what was drawn.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public CameraUpdate camera;
    public OnMapClickListener clickListener;
    public OnMapLongClickListener longClickListener;
    private final UiSettings uiSettings = new UiSettings();

    /** Clears the markers and polylines. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Returns nothing, where Play Services' addMarker returns the Marker it draws.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The point a tap lands on: the camera's target, else the first marker, else 0,0. */
    LatLng tapPoint() {
        if (camera != null && camera.target != null) {
            return camera.target;
        }
        return markers.isEmpty() ? new LatLng(0, 0) : markers.get(0).position;
    }
}
