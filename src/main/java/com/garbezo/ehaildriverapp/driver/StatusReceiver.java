/*
 * Reacts to status broadcasts by redrawing the driver's marker and setting the waiting-status
 * image. The boolean extra status picks a green or red image. When it is false, a non-null error
 * extra is also shown as a long toast.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbezo.ehaildriverapp.R;

class StatusReceiver extends BroadcastReceiver {
    final MainFragment owner;

    StatusReceiver(MainFragment mainFragment) {
        super();
        owner = mainFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status extra counts as false, so the image turns red.
        boolean status = intent.getBooleanExtra("status", false);
        String error = intent.getStringExtra("error");
        // The map is recentered on the driver only while the waiting-job view is visible and a
        // location is known. Clearing it also removes any drawn route.
        if (owner.location != null && owner.waitingJobView != null && owner.waitingJobView.getVisibility() == View.VISIBLE) {
            owner.map.clear();
            LatLng mapPosition = new LatLng(owner.location.getLatitude(), owner.location.getLongitude());
            owner.map.addMarker(new MarkerOptions().position(mapPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon)));
            owner.map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPosition, 17.0f));
        }
        if (status) {
            owner.waitStatusImage.setImageResource(R.drawable.green);
        } else {
            owner.waitStatusImage.setImageResource(R.drawable.red);
            if (error != null) {
                Toast.makeText(owner.listener.getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
