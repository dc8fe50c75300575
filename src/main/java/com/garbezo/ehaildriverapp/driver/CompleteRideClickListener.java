/*
 * Each tap stores a new CompleteRideTask in the fragment's completeRideTask field and starts it,
 * without checking for one already running.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class CompleteRideClickListener implements View.OnClickListener {

	final MainFragment fragment;

	CompleteRideClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.completeRideTask = new CompleteRideTask(fragment);
		fragment.completeRideTask.execute((Void) null);
	}

}
