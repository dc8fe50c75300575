package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

/**
 * Confirming the order dialog returns to the available screen, passing true.
 */
class OrderDialogConfirmListener implements DialogInterface.OnClickListener {
    final OrderReceiver owner;

    OrderDialogConfirmListener(OrderReceiver orderReceiver) {
        this.owner = orderReceiver;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.goAvailable(true);
    }
}
