/*
 * Handles the OK button on the alert shown when a fare submission fails; pressing it needs no work
 * beyond the dialog closing itself.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class SubmitFareDialogListener implements DialogInterface.OnClickListener {
    final SubmitFareTask task;

    SubmitFareDialogListener(SubmitFareTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
