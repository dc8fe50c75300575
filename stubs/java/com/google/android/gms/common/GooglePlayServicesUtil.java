package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Play Services' availability check: Play Services is reported available, and the
 * error dialog is a plain alert that calls the given cancel listener when it is cancelled.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        // Always builds a dialog, even for SUCCESS, where Play Services returns null for codes the
        // user cannot resolve.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services is unavailable (" + errorCode + ").")
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
