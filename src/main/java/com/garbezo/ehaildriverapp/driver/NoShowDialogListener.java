/*
 * OK-button handler for the NoShowTask failure alert. Its click does nothing, so OK simply closes
 * the dialog.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.DialogInterface;

class NoShowDialogListener implements DialogInterface.OnClickListener {
	final NoShowTask owner;

	NoShowDialogListener(NoShowTask noShowTask) {
		owner = noShowTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
