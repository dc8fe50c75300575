/*
 * Each tap stores a new NoShowTask in the fragment's noShowTask field and starts it, with no check
 * for a running task.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class NoShowConfirmListener implements View.OnClickListener {

	final MainFragment fragment;

	NoShowConfirmListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.noShowTask = new NoShowTask(fragment);
		fragment.noShowTask.execute((Void) null);
	}

}
