/*
 * A tap anywhere on the map accepts the offered order, but only while the review panel is visible;
 * otherwise map taps do nothing.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {

	final MainFragment fragment;

	MapClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng point) {
		if (fragment.reviewView.getVisibility() == View.VISIBLE) {
			fragment.acceptOrder();
		}
	}

}
