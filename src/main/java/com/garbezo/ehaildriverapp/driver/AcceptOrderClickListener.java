/*
 * Tap handler that passes the click to MainFragment.acceptOrder and keeps no state of its own.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * A tap accepts the offered job.
 */
class AcceptOrderClickListener implements View.OnClickListener {
	final MainFragment owner;

	AcceptOrderClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public void onClick(View view) {
		owner.acceptOrder();
	}
}
