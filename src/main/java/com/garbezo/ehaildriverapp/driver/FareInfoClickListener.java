/*
 * Each tap starts a PaymentReceivedTask for the fragment, but only while its paymentReceivedTask
 * field is null, so taps are ignored while that field holds a task.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class FareInfoClickListener implements View.OnClickListener {

	final MainFragment fragment;

	FareInfoClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {					
		if (fragment.paymentReceivedTask == null) {
			fragment.paymentReceivedTask = new PaymentReceivedTask(fragment);
			fragment.paymentReceivedTask.execute((Void) null);
		}
	}

}
