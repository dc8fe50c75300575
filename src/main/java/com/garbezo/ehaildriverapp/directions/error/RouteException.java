/*
 * Checked error declared by DriverApi.getDirections. RouteTask catches it and drops the route.
 */
package com.garbezo.ehaildriverapp.directions.error;

public class RouteException extends Exception {
	public RouteException() {
	}

	public RouteException(final String message) {
		super(message);
	}
}
