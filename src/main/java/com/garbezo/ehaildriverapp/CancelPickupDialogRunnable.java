/*
 * Builds and shows the non-cancelable cancel-pickup message, with an OK button wired to the
 * caller's listener. It records the dialog in the activity's cancelDialog so that dismissDialog
 * can close it later.
 */
package com.garbezo.ehaildriverapp;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelPickupDialogRunnable implements Runnable {
    final DialogInterface.OnClickListener listener;
    final BaseActivity activity;

    CancelPickupDialogRunnable(BaseActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void run() {
        // No dialog is shown for a finishing activity, since its window may already be going away.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(R.string.cancel_pickup_text)
                    .setCancelable(false)
                    .setPositiveButton("OK", listener);
            AlertDialog dialog = builder.create();
            activity.cancelDialog = dialog;

            dialog.show();
        }
    }
}
