/*
 * Handles OK on the PaymentReceivedTask failure alert.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class PaymentReceivedDialogListener implements DialogInterface.OnClickListener {
	final PaymentReceivedTask owner;

	PaymentReceivedDialogListener(PaymentReceivedTask paymentReceivedTask) {
		owner = paymentReceivedTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Returns the driver to available even though the payment report failed. It reaches the
		// fragment through the task's owner.
		owner.owner.goAvailable(true);
	}
}
