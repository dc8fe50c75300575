package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Any long tap on the map while the review panel is visible accepts the offered job.
 */
class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final MainFragment fragment;

    MapLongClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onMapLongClick(LatLng point) {
        // The press point is ignored. Only the visibility of the review panel decides whether the
        // offer is accepted.
        if (this.fragment.reviewView.getVisibility() == View.VISIBLE) {
            this.fragment.acceptOrder();
        }
    }
}
