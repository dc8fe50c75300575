/*
 * Handles the busy button of StatusDialog by reporting BUSY to the dialog's listener and then
 * closing the dialog.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;

import com.garbezo.ehaildriverapp.model.DriverStatus;

class BusyClickListener implements View.OnClickListener {
    final StatusDialog dialog;

    BusyClickListener(StatusDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        // The pending timeout is removed first, so the timer can't report BUSY a second time after
        // this click.
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        dialog.listener.onStatusSelected(DriverStatus.BUSY);
        dialog.dismiss();
    }
}
