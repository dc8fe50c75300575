/*
 * Runs when the Google Play Services dialog is cancelled. It shows a short toast saying the
 * services must be installed, then finishes LoginActivity.
 */
package com.garbezo.ehaildriverapp;

import android.content.DialogInterface;
import android.widget.Toast;

class PlayServicesCancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity activity;

    PlayServicesCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The application context is used for the toast because the activity is finished right
        // after.
        Toast.makeText(activity.getApplicationContext(), "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
