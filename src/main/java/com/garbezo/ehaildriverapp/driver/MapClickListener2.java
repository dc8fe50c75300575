package com.garbezo.ehaildriverapp.driver;

import com.google.android.gms.maps.g;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map tap handler that only acts while the review panel is showing.
 */
class MapClickListener2 implements g {
    final MainFragment activity;

    MapClickListener2(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    public void a(LatLng point) {
        // Zero is View.VISIBLE, so taps on the map are ignored unless the review panel is visible.
        if (this.activity.reviewView.getVisibility() == 0) {
            this.activity.refreshFare();
        }
    }
}
