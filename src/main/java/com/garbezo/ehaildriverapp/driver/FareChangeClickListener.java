/*
 * Each tap opens the fragment's manual fare entry dialog through showFareDialog and changes no
 * other state.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class FareChangeClickListener implements View.OnClickListener {

	final MainFragment fragment;

	FareChangeClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showFareDialog();		
	}

}
