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
		if (owner.arrivedTask == null) {
			owner.arrivedTask = new ArrivedTask(owner);
			owner.arrivedTask.execute(new Void[]{(Void) null});
		}
	}
}
