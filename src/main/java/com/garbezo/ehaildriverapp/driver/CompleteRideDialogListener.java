/*
 * OK-button handler for the CompleteRideTask failure alert. Its click does nothing, so OK only
 * dismisses the dialog.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class CompleteRideDialogListener implements DialogInterface.OnClickListener {
	final CompleteRideTask owner;

	CompleteRideDialogListener(CompleteRideTask completeRideTask) {
		owner = completeRideTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
