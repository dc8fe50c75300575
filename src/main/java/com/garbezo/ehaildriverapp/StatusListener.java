/*
 * Receives the status picked in StatusDialog, whether from a button or from the busy timeout.
 */
package com.garbezo.ehaildriverapp;

import com.garbezo.ehaildriverapp.model.DriverStatus;

public interface StatusListener {
    void onStatusSelected(DriverStatus status);
}
