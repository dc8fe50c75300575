package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * A tap refreshes the fare.
 */
class RefreshClickListener implements View.OnClickListener {
	final MainFragment owner;

	RefreshClickListener(MainFragment mainFragment) {
		owner = mainFragment;
	}

	@Override
	public void onClick(View view) {
		owner.acceptOrder();
	}
}
