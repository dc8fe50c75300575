package com.google.android.gms.maps;

/**
 * Stand-in for Play Services' map UI settings; {@code a(boolean)} turns the zoom controls on or off.
 */
public final class UiSettings {
    public boolean zoomControls = true;

    public void a(boolean enabled) {
        zoomControls = enabled;
    }
}
