/*
 * Builds a Route from a directions JSON response stored at construction. parse() copies the
 * status, then reads the distance, duration and bounds of the first route's first leg, and appends
 * the decoded polyline of every step in order. decodePolyline turns each encoded string into
 * coordinates. A JSONException stops parsing early, and the partly filled Route is still returned.
 */
package com.garbezo.ehaildriverapp.directions;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirectionsParser implements DirectionsParser {

	/**
	 * The whole response, read only by parse(). Each parse() call builds a fresh Route from it.
	 */
	private JSONObject json;

	public GoogleDirectionsParser(JSONObject json) {
		this.json = json;
	}

    /**
     * Decodes an encoded polyline string into a list of points.
     */
    private List<LatLng> decodePolyline(final String encoded) {
        List<LatLng> path = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                // Each character holds a chunk plus 63. After the subtraction, the low five bits
                // are data, and a value of 0x20 or more means another chunk follows. Reading past
                // the end of the string throws StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit means negative: a result of 3 gives ~1 = -2, and 4 gives 2. The value
            // is a delta added to the running total.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            result = 0;
            shift = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Totals are in units of 1E-5 degrees, so 4071234 becomes 40.71234.
            path.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return path;
    }

	@Override
	public Route parse() {
		JSONArray steps = null;
		JSONObject distance = null;
		JSONObject duration = null;
		JSONObject polyline = null;
		Route route = new Route();
		try {
			// Status is read first so that it survives a later failure, for example when routes is
			// empty and getJSONObject(0) throws.
			route.setStatus(json.getString("status"));
			// Only the first route and its first leg are used.
			JSONObject jsonRoute = json.getJSONArray("routes").getJSONObject(0);
			JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
			steps = leg.getJSONArray("steps");
			final int len = steps.length();
			// Retrieving Distance
			distance = leg.getJSONObject("distance");
			route.setDistance(distance.getInt("value"));
			// Retrieving Duration
			duration = leg.getJSONObject("duration");
			route.setDuration(duration.getInt("value"));

			JSONObject bounds = jsonRoute.getJSONObject("bounds");
			LatLng northeast = new LatLng(bounds.getJSONObject("northeast")
					.getDouble("lat"), bounds.getJSONObject("northeast").getDouble("lng"));
			route.setNortheastBound(northeast);
			LatLng southwest = new LatLng(bounds.getJSONObject("southwest")
					.getDouble("lat"), bounds.getJSONObject("southwest").getDouble("lng"));
			route.setSouthwestBound(southwest);

			// Filling the route with points
			for (int i = 0; i < len; i++) {
				final JSONObject step = steps.getJSONObject(i);
				polyline = step.getJSONObject("polyline");
				String polylineString = polyline.getString("points");
                List<LatLng> list = decodePolyline(polylineString);
                route.addPoints(list);
			}
		} catch (final JSONException e) {
			Log.e(e.getMessage(), "Google JSON Parser - " + json);
		}

		return route;
	}
}
