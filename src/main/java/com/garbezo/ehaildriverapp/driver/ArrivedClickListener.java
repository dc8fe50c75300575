package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Starts a new ArrivedTask on every tap; earlier ones are not checked.
 */
class ArrivedClickListener implements View.OnClickListener {
	final MainFragment owner;

	ArrivedClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public void onClick(View view) {
		owner.locationTask = new ArrivedTask(owner);
		owner.locationTask.execute(new Void[]{(Void) null});
	}
}
