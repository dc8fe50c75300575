/*
 * Fetches driving directions from the driver to the customer and draws them on the fragment's map.
 * onPreExecute takes a snapshot of the driver's location on the UI thread. buildRoute stores
 * DriverApi.getDirections' result in owner.route from the background thread. showRoute then
 * redraws the markers, distance, duration, polyline and camera. AcceptOrderTask also reads
 * owner.route and sends its distance and duration when accepting.
 */
package com.garbezo.ehaildriverapp.driver;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.directions.error.RouteException;
import com.garbezo.ehaildriverapp.service.DriverApi;
import com.garbezo.ehaildriverapp.util.FormatUtils;

class RouteTask extends AsyncTask {
	final MainFragment owner;
	/**
	 * Copied from owner.location before the background step, so buildRoute and showRoute use the
	 * same start point even if owner.location is replaced meanwhile.
	 */
	private LatLng driverLocation;
	/**
	 * Either text view may be null; the matching update is then skipped.
	 */
	private TextView distanceView;
	private TextView durationView;

	public RouteTask(MainFragment mainFragment, TextView distance, TextView duration) {
		owner = mainFragment;
		this.distanceView = distance;
		this.durationView = duration;
	}

	protected Void buildRoute(String[] params) {
		try {
			owner.route = DriverApi.getInstance().getDirections(
					driverLocation.latitude, driverLocation.longitude, owner.position.latitude,
					owner.position.longitude);
		} catch (RouteException e) {
			// The toast is posted to the UI thread; the previous route is dropped.
			owner.route = null;
			owner.listener.showToast(R.string.cant_create_route);
		}
		return null;
	}

	protected void showRoute(Void voidResult) {
		// Clearing first removes the previous markers and polyline, so repeated runs do not stack
		// drawings. Both markers are drawn even when no route was found.
		owner.map.clear();
		owner.map.getUiSettings().setZoomControlsEnabled(false);
		MarkerOptions markOptionsOrig = new MarkerOptions()
				.position(driverLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon));
		owner.map.addMarker(markOptionsOrig);
		markOptionsOrig = new MarkerOptions().position(owner.position).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.customer_icon));
		owner.map.addMarker(markOptionsOrig);
		if (owner.route != null && "OK".equals(owner.route.getStatus())) {
			if (distanceView != null) {
				distanceView.setText(owner.getString(
						R.string.distanceMessageFormat,
						FormatUtils.formatMiles(owner.route.getDistance())));
			}
			// Enables the arrived button only while the accepted view is visible and the route
			// distance in miles is at most owner.arrivedDistance. Nothing here disables it again.
			if (owner.acceptedView.getVisibility() == View.VISIBLE && FormatUtils.metersToMiles(owner.route.getDistance()) <= owner.arrivedDistance) {
				owner.acceptedView.findViewById(R.id.acceptedArrivedButton).setEnabled(true);
			}
			if (durationView != null) {
				durationView.setText(FormatUtils.formatHms(owner.route.getDuration()));
			}
			PolylineOptions rectLine = new PolylineOptions().color(0x800000FF);
			for (int i = 0; i < owner.route.getPoints().size(); i++) {
				rectLine.add(owner.route.getPoints().get(i));
			}
			owner.map.addPolyline(rectLine);
			// Fits the camera to the route's bounds with 20 pixels of padding. LatLngBounds
			// requires the southwest latitude to be no greater than the northeast one.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					new LatLngBounds(owner.route.getSouthwestBound(),
							owner.route.getNortheastBound()), 20);
			owner.map.moveCamera(cu);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRoute(null);
	}

	@Override
	protected void onPostExecute(Object object) {
		showRoute((Void)object);
	}

	@Override
	protected void onPreExecute() {
		driverLocation = new LatLng(owner.location.getLatitude(),
				owner.location.getLongitude());
	}
}
