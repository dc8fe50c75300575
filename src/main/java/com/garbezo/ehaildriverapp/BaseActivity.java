/*
 * Shared base for screens that implement ActivityCallbacks: plays the default notification sound,
 * shows long toasts, and builds or closes the cancel-pickup dialog. Being abstract, it leaves
 * setLoading to each subclass.
 */
package com.garbezo.ehaildriverapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCallbacks {
    AlertDialog cancelDialog;

    @Override
    public void playNotificationSound() {
        // Any runtime failure while looking up or playing the ringtone is logged and swallowed, so
        // the caller carries on.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (RuntimeException e) {
            Log.e("Ehail Driver App", "Error when playing notificaton sound", e);
        }
    }
    @Override
    public void showToast(final int resourceId) {
        // Posted to the UI thread, since a toast can't be made on a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, getString(resourceId), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void showCancelDialog(DialogInterface.OnClickListener listener) {
        // The dialog is built on the UI thread by CancelPickupDialogRunnable, which also stores it
        // in cancelDialog.
        runOnUiThread(new CancelPickupDialogRunnable(this, listener));
    }

    @Override
    public void dismissDialog() {
        // cancelDialog is null until a dialog has been built, and a dialog that is already closed
        // is skipped.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
