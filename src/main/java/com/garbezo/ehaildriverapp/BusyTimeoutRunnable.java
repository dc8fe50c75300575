/*
 * Runs through the dialog's handler when no status was picked in time, reporting BUSY and closing
 * the dialog the same way the busy button does.
 */
package com.garbezo.ehaildriverapp;

import com.garbezo.ehaildriverapp.model.DriverStatus;

class BusyTimeoutRunnable implements Runnable {
    final StatusDialog dialog;

    BusyTimeoutRunnable(StatusDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.listener.onStatusSelected(DriverStatus.BUSY);
        dialog.dismiss();
    }
}
