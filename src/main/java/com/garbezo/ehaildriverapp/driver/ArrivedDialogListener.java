/*
 * OK-button handler for the ArrivedTask failure alert. Its click does nothing, so OK just closes
 * the dialog.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class ArrivedDialogListener implements DialogInterface.OnClickListener {
	final ArrivedTask owner;

	ArrivedDialogListener(ArrivedTask arrivedTask) {
		owner = arrivedTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
