/*
 * OK-button handler for the AcceptOrderTask failure alert. Its click does nothing, so OK only
 * closes the dialog.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class AcceptOrderDialogListener implements DialogInterface.OnClickListener {
	final AcceptOrderTask owner;

	AcceptOrderDialogListener(AcceptOrderTask acceptOrderTask) {
		owner = acceptOrderTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
