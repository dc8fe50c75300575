/*
 * Long-press handler that calls MainFragment.acceptOrder.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * A long press accepts the offered job.
 */
class AcceptOrderLongClickListener implements View.OnLongClickListener {
	final MainFragment owner;

	AcceptOrderLongClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.acceptOrder();
		// Returning false marks the long press as not consumed, so the view may still treat the
		// touch as a regular click.
		return false;
	}
}
