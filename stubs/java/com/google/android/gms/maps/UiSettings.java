package com.google.android.gms.maps;

/**
 * Stand-in for Play Services' map UI settings: whether the zoom controls show.
 */
public final class UiSettings {
    public boolean zoomControls = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
