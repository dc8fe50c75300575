package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

/**
 * Confirming the cancel-pickup dialog returns to the available screen, passing true.
 */
class CancelPickupConfirmListener implements DialogInterface.OnClickListener {
    final CancelPickupReceiver owner;

    CancelPickupConfirmListener(CancelPickupReceiver cancelPickupReceiver) {
        this.owner = cancelPickupReceiver;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is not checked, so any button wired to this listener confirms the
        // cancel.
        this.owner.fragment.goAvailable(true);
    }
}
