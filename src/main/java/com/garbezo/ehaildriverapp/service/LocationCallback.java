/*
 * Callback for each location the broadcast receiver passes on, which can be null.
 */
package com.garbezo.ehaildriverapp.service;

import android.location.Location;

public interface LocationCallback {
	 void onLocationUpdate (Location location);
}
