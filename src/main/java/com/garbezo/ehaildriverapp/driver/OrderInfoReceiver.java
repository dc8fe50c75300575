/*
 * Copies an order's address, phone, pickup coordinates and id from the broadcast into the
 * fragment, then shows the review screen.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

class OrderInfoReceiver extends BroadcastReceiver {
    final MainFragment fragment;

    OrderInfoReceiver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onReceive(Context context, Intent intent) {
        this.fragment.address = intent.getStringExtra("address");
        this.fragment.phone = intent.getStringExtra("phone");
        // A missing latitude or longitude extra defaults to 0.0, and a missing orderId defaults to
        // 0.
        this.fragment.position = new LatLng(intent.getDoubleExtra("latitude", 0.0d), intent.getDoubleExtra("longitude", 0.0d));
        this.fragment.orderId = intent.getLongExtra("orderId", 0);
        this.fragment.showReview();
    }
}
