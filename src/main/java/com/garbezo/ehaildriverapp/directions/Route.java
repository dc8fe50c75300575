/*
 * Mutable holder filled by GoogleDirectionsParser through its setters and addPoints. RouteTask
 * reads it for drawing, and AcceptOrderTask reads it for reporting.
 */
package com.garbezo.ehaildriverapp.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one directions lookup. Distance is in meters, duration in seconds.
 */
public class Route {
	private String status;
	private int distance;
	private int duration;
	private LatLng northeastBound;
	private LatLng southwestBound;
	/**
	 * Final list that addPoints appends to. getPoints returns this same list, so a caller that
	 * changes it changes the route.
	 */
	private final List<LatLng> points = new ArrayList<LatLng>();

	public List<LatLng> getPoints() {
		return points;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setNortheastBound(LatLng northeastBound) {
		this.northeastBound = northeastBound;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Appends in order without clearing, so calling it once per step joins the steps' paths.
	 */
	public void addPoints(List<LatLng> points) {
		this.points.addAll(points);
	}

	public int getDistance() {
		return distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSouthwestBound(LatLng southwestBound) {
		this.southwestBound = southwestBound;
	}

	public LatLng getNortheastBound() {
		return northeastBound;
	}

	public LatLng getSouthwestBound() {
		return southwestBound;
	}

	public int getDuration() {
		return duration;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "Route [status=" + status + ", distance=" + distance
				+ ", northeastBound=" + northeastBound + ", southwestBound="
				+ southwestBound + ", timeDuration=" + duration + ", points="
				+ points + "]";
	}

}
