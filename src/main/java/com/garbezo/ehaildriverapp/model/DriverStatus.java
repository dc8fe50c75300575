/*
 * The states that the fragment's status handling moves a driver between.
 */
package com.garbezo.ehaildriverapp.model;

public enum DriverStatus {
    BUSY,
    AVAILABLE,
    BOOKED,
    INREVIEW
}
