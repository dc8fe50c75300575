package com.garbezo.ehaildriverapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

/**
 * Asks the driver to pick Available or Busy; with no answer in time the driver becomes Busy.
 */
public class StatusDialog extends Dialog {
    /**
     * Bound to the looper of the thread that builds the dialog, so the timeout runs on that
     * thread.
     */
    final Handler handler = new Handler();
    final Runnable timeoutRunnable = new BusyTimeoutRunnable(this);
    final StatusListener listener;

    public StatusDialog(Activity activity, StatusListener listener) {
        super(activity);
        this.listener = listener;
        setTitle(R.string.status_dialog_title);
        setContentView(R.layout.dialog_status);
        findViewById(R.id.status_available_button).setOnClickListener(new AvailableClickListener(this));
        findViewById(R.id.status_busy_button).setOnClickListener(new BusyClickListener(this));
    }

    @Override
    public void show() {
        // The countdown starts when the dialog is shown, not when it is built. 1000L keeps the
        // millisecond product in long arithmetic.
        super.show();
        // The resource gives the timeout in seconds.
        handler.postDelayed(timeoutRunnable,
                getContext().getResources().getInteger(R.integer.status_dialog_timeout) * 1000L);
    }
}
