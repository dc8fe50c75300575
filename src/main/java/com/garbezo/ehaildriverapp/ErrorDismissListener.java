/*
 * OK button of the login error dialog; a click does nothing beyond the dialog closing itself.
 */
package com.garbezo.ehaildriverapp;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
    final LoginTask task;

    ErrorDismissListener(LoginTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
