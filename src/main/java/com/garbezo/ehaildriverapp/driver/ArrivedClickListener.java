package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Starts an ArrivedTask on a tap, unless one is still running.
 */
class ArrivedClickListener implements View.OnClickListener {
	final MainFragment owner;

	ArrivedClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public void onClick(View view) {
		if (owner.locationTask == null) {
			owner.locationTask = new ArrivedTask(owner);
			owner.locationTask.execute(new Void[]{(Void) null});
		}
	}
}
