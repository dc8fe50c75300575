/*
 * Handles the available button of StatusDialog by reporting AVAILABLE to the dialog's listener and
 * then closing the dialog.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;

import com.garbezo.ehaildriverapp.model.DriverStatus;

class AvailableClickListener implements View.OnClickListener {
    final StatusDialog dialog;

    AvailableClickListener(StatusDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        // The pending busy timeout is removed first, so it can't fire later and report BUSY after
        // this choice.
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        dialog.listener.onStatusSelected(DriverStatus.AVAILABLE);
        dialog.dismiss();
    }
}
