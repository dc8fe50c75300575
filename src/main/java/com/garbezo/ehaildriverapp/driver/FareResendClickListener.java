package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Each tap resends the fare and uses up one attempt, unless a submit is still running. When the
 * attempt count reaches zero, the fare buttons hide and the close button appears.
 */
class FareResendClickListener implements View.OnClickListener {

	final MainFragment fragment;

	FareResendClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.fareTask == null) {
			// The attempt is counted before sending. With fareAttempts at 1, this tap hides the
			// fare buttons and shows close while the last submit runs.
			fragment.fareAttempts--;
			fragment.fareAmountButton.setVisibility(fragment.fareAttempts > 0 ? View.VISIBLE : View.GONE);
			fragment.changeFareButton.setVisibility(fragment.fareAttempts > 0 ? View.VISIBLE : View.GONE);
			fragment.fareCloseButton.setVisibility(fragment.fareAttempts > 0 ? View.GONE : View.VISIBLE);
			
			// Set before execute, so taps made during the submit find it non-null and do nothing.
			fragment.fareTask = new SubmitFareTask(fragment);
			fragment.fareTask.execute((Void) null);
		}
	}

}
