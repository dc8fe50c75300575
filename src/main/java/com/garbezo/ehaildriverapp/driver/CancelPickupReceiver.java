package com.garbezo.ehaildriverapp.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replaces any open dialog with the cancel-pickup dialog, but only when the broadcast carries
 * "order_id".
 */
class CancelPickupReceiver extends BroadcastReceiver {
    final MainFragment fragment;

    CancelPickupReceiver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onReceive(Context context, Intent intent) {
        // Only the presence of the extra matters. Its value is never compared with an order the
        // fragment holds.
        if (intent.getStringExtra("order_id") != null) {
            // The old dialog is dismissed first, so only one dialog is shown at a time.
            this.fragment.listener.dismissDialog();
            this.fragment.listener.showCancelDialog(new CancelPickupConfirmListener(this));
        }
    }
}
