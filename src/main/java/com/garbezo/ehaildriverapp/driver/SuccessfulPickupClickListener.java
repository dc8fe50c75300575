/*
 * Starts pickup handling on a tap: it stops any pending arrived timer, then runs a new
 * SuccessfulPickupTask.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class SuccessfulPickupClickListener implements View.OnClickListener {
	final MainFragment owner;

	SuccessfulPickupClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public void onClick(View view) {
		if (owner.arrivedTimer != null) {
			owner.arrivedTimer.cancel();
		}
		// A new task is created on every tap, replacing the stored reference even if an earlier
		// task is still running.
		owner.successfulPickupTask = new SuccessfulPickupTask(owner);
		owner.successfulPickupTask.execute((Void) null);
	}
}
