/*
 * OK button of the dialog shown when no location could be found at login; a click only lets the
 * dialog close.
 */
package com.garbezo.ehaildriverapp;

import android.content.DialogInterface;

class LocationErrorDismissListener implements DialogInterface.OnClickListener {
    final LoginTask task;

    LocationErrorDismissListener(LoginTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
