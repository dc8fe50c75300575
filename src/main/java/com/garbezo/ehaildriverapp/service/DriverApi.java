package com.garbezo.ehaildriverapp.service;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.garbezo.ehaildriverapp.directions.GoogleDirectionsParser;
import com.garbezo.ehaildriverapp.directions.Route;
import com.garbezo.ehaildriverapp.directions.error.RouteException;
import com.garbezo.ehaildriverapp.util.HttpHelper;

/**
 * Builds the JSON request for each server endpoint and posts it through HttpHelper; the endpoint
 * name is appended directly to serverAddress, so that address must end with a separator.
 */
public class DriverApi {

	private static volatile DriverApi instance = null;

	private DriverApi() {
	}

	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a partly
	 * constructed instance.
	 */
	public static DriverApi getInstance() {
		if (instance == null) {
			synchronized (DriverApi.class) {
				if (instance == null) {
					instance = new DriverApi();
				}
			}
		}
		return instance;
	}

	public Route getDirections(double lat1, double lg1, double lat2, double lg2) throws RouteException {
		// A TreeMap sends the query parameters in key order, so the same trip always yields the
		// same URL.
		Map<String, String> params = new TreeMap<String, String>();
		// Coordinates are joined by string concatenation, so 40.5 and -73.9 become "40.5,-73.9".
		params.put("origin", lat1 + "," + lg1);
		params.put("destination", lat2 + "," + lg2);
		params.put("sensor", "false");
		params.put("mode", "driving");
		JSONObject objJson = HttpHelper.httpGet("http://maps.googleapis.com/maps/api/directions/json", params);
		GoogleDirectionsParser parser = new GoogleDirectionsParser(objJson);
		return parser.parse();
	}

	/**
	 * Method gets the cancellation fee from the server.
	 * 
	 * @param serverAddress
	 *            - The server address.
	 * @param hack
	 *            - The hack.
	 * @param pin
	 *            - The pin.
	 * @return The server JSON {@see JSONObject}.
	 * @throws RouteException
	 */
	public JSONObject getDriverCancelationFee(String serverAddress, String hack,
			String pin) throws RouteException {
		// Throughout this class a JSONException from put is rethrown as RouteException, so callers
		// handle one exception type for both building and sending a request.
		String url = serverAddress + "get_driver_cancelation_fee";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * Method confirms with the server that the pickup was successful.
	 * 
	 * @param serverAddress
	 *            - The server address.
	 * @param hack
	 *            - The hack.
	 * @param pin
	 *            - The pin.
	 * @param orderID
	 *            - The order id.
	 * @return The server JSON{@see JSONObject}
	 * @throws RouteException
	 *             when the request JSON cannot be built or the request fails.
	 */
	public JSONObject successfulPickup(String serverAddress, String hack, String pin,
			long orderID) throws RouteException {
		String url = serverAddress + "successful_pickup";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("orderid", orderID);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * Method to retrieve all my pickups between the input dates.
	 * 
	 * @param serverAddress
	 *            - The server address.
	 * @param hack
	 *            - The hack.
	 * @param pin
	 *            - The pin.
	 * @param startDate
	 *            - The start date.
	 * @param endDate
	 *            - The end date.
	 * @return The server JSON {@see JSONObject}.
	 * @throws RouteException
	 */
	public JSONObject getMyPickups(String serverAddress, String hack, String pin,
			long startDate, long endDate) throws RouteException {
		String url = serverAddress + "mypickups";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("startdate", startDate);
			objJson.put("enddate", endDate);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * Method to complete a ride.
	 * 
	 * @param serverAddress
	 *            - The server address.
	 * @param hack
	 *            - The hack.
	 * @param pin
	 *            - The pin.
	 * @param medal
	 *            - The medal.
	 * @param pickupId
	 *            - The pickup id.
	 * @return The server response.
	 */
	public JSONObject completeRide(String serverAddress, String hack, String pin, String medal,
			double latitude, double longitude, long pickupId) throws RouteException {
		String url = serverAddress + "completeride";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("medal", medal);
			objJson.put("pickupid", pickupId);
			objJson.put("latitude", latitude);
			objJson.put("longitude", longitude);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * Method submits the fare of the trip.
	 * 
	 * @param serverAddress
	 *            - The server address.
	 * @param hack
	 *            - The hack.
	 * @param pin
	 *            - The pin.
	 * @param medal
	 *            - The medal.
	 * @param fareAmount
	 *            - The fare amount.
	 * @param orderId
	 *            - The order id.
	 * @return The server response {@see JSONObject}.
	 * @throws RouteException
	 */
	public JSONObject submitFare(String serverAddress, String hack, String pin, String medal,
			float fareAmount, long orderId) throws RouteException {
		String url = serverAddress + "submitfare";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("medal", medal);
			objJson.put("orderid", orderId);
			objJson.put("fareamount", fareAmount);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * Reports arrival for orderId using the same hack, pin and medal keys as the other order
	 * calls.
	 */
	public JSONObject driverArrived(String serverAddress, String hack, String pin,
			String medal, long orderId) throws RouteException {
		String url = serverAddress + "driver_arrived";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("medal", medal);
			objJson.put("pin", pin);
			objJson.put("orderid", orderId);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * timeDuration and distance are sent as given; their units depend on the caller.
	 */
	public JSONObject acceptOrder(String serverAddress, String hack, String pin,
			String medal, long orderId, double currentLatitude, double currentLongitude,
			int timeDuration, double distance) throws RouteException {
		String url = serverAddress + "accept_order";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("orderid", orderId);
			objJson.put("medal", medal);
			objJson.put("latitude", currentLatitude);
			objJson.put("longitude", currentLongitude);
			objJson.put("timeduration", timeDuration);
			objJson.put("distance", distance);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	/**
	 * The reject flag is not written to the request; only identity, order and position are sent.
	 */
	public JSONObject rejectOrder(String serverAddress, String hack, String pin,
			String medal, long orderId, boolean reject, double currentLatitude,
			double currentLongitude) throws RouteException {
		String url = serverAddress + "reject_order";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("orderid", orderId);
			objJson.put("medal", medal);
			objJson.put("latitude", currentLatitude);
			objJson.put("longitude", currentLongitude);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(url, objJson);
	}

	public JSONObject logout(String serverAddress, String session, String hack,
			String pin, String medal, double currentLatitude, double currentLongitude)
			throws RouteException {
		String URL = serverAddress + "logout";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("session", session);
			objJson.put("hack", hack);
			objJson.put("medal", medal);
			objJson.put("pin", pin);
			objJson.put("latitude", currentLatitude);
			objJson.put("longitude", currentLongitude);

		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(URL, objJson);
	}

	/**
	 * clienttype is always "ANDROID".
	 */
	public JSONObject login(String serverAddress, String hack, String registrationId, String pin,
			String medal, double currentLatitude, double currentLongitude, String version)
			throws RouteException {
		String URL = serverAddress + "login";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("registrationid", registrationId);
			objJson.put("hack", hack);
			objJson.put("medal", medal);
			objJson.put("pin", pin);
			objJson.put("latitude", currentLatitude);
			objJson.put("longitude", currentLongitude);
			objJson.put("clienttype", "ANDROID");
			objJson.put("version", version);

		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(URL, objJson);
	}

	public JSONObject noShowPassenger(String serverAddress, String hack, String pin, long orderId)
			throws RouteException {
		String URL = serverAddress + "no_show_passenger";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("orderid", orderId);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(URL, objJson);
	}

	/**
	 * status is sent as a string, not a boolean.
	 */
	public JSONObject postVehicleCoordinates(String serverAddress, String hack, String pin,
			String medal, String status, double currentLatitude, double currentLongitude,
			String registrationId) throws RouteException {
		String URL = serverAddress + "post_vehicle_coordinates";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("medal", medal);
			objJson.put("status", status);
			objJson.put("latitude", currentLatitude);
			objJson.put("longitude", currentLongitude);
			objJson.put("clienttype", "ANDROID");
			objJson.put("registrationid", registrationId);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(URL, objJson);
	}

	/**
	 * Sends only hack, pin and orderid, with no medal and no position.
	 */
	public JSONObject paymentReceived(String serverAddress, String hack, String pin, long orderId)
			throws RouteException {
		String URL = serverAddress + "payment_received";
		JSONObject objJson = new JSONObject();
		try {
			objJson.put("hack", hack);
			objJson.put("pin", pin);
			objJson.put("orderid", orderId);
		} catch (JSONException e) {
			throw new RouteException(e.getMessage());
		}
		return HttpHelper.httpPost(URL, objJson);
	}

}
