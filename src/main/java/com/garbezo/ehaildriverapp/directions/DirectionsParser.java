/*
 * Single-method contract for producing a Route from directions data that the implementation
 * already holds.
 */
package com.garbezo.ehaildriverapp.directions;

public interface DirectionsParser {
	Route parse();
}
