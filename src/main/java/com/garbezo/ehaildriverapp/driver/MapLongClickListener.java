package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Any long tap on the map while the review panel is visible accepts the offered job.
 */
class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final MainFragment activity;

    MapLongClickListener(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    public void onMapLongClick(LatLng point) {
        if (this.activity.reviewView.getVisibility() == View.VISIBLE) {
            this.activity.acceptOrder();
        }
    }
}
