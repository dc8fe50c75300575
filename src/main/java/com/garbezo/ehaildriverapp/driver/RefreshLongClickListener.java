package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * A long press refreshes the fare.
 */
class RefreshLongClickListener implements View.OnLongClickListener {
	final MainFragment owner;

	RefreshLongClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.acceptOrder();
		// Returning false leaves the event unconsumed, so a click may still follow.
		return false;
	}
}
