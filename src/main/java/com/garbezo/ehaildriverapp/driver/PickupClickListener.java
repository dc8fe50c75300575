package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Starts the ride completion task and keeps a reference to it on the fragment.
 */
class PickupClickListener implements View.OnClickListener {

	final MainFragment fragment;

	PickupClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.completeRideTask = new CompleteRideTask(fragment);
		fragment.completeRideTask.execute((Void) null);
	}

}
