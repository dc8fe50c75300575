/*
 * Handles the OK button on the alert shown when a pickup confirmation fails; the click needs no
 * work beyond the dialog closing itself.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class SuccessfulPickupDialogListener implements DialogInterface.OnClickListener {
    final SuccessfulPickupTask task;

    SuccessfulPickupDialogListener(SuccessfulPickupTask successfulPickupTask) {
        task = successfulPickupTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
