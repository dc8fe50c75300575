/*
 * Handles the OK button on the alert shown when a reject fails; the click needs no work beyond the
 * dialog closing itself.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class RejectJobDialogListener implements DialogInterface.OnClickListener {
    final RejectJobTask task;

    RejectJobDialogListener(RejectJobTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
