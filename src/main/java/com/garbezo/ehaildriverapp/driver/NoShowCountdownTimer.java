/*
 * Counts down on the no-show button of the arrived view. Each tick appends the time left as mm:ss
 * to the button label. On finish it restores the plain label and enables the button.
 */
package com.garbezo.ehaildriverapp.driver;

import android.os.CountDownTimer;
import android.widget.Button;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.util.FormatUtils;

class NoShowCountdownTimer extends CountDownTimer {
    final MainFragment fragment;

    NoShowCountdownTimer(MainFragment mainFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = mainFragment;
    }

    public void onFinish() {
        ((Button) this.fragment.arrivedView.findViewById(R.id.arrivedNoShowButton)).setText(this.fragment.getString(R.string.arrivedNoShowButton));
        this.fragment.arrivedView.findViewById(R.id.arrivedNoShowButton).setEnabled(true);
    }

    /**
     * Milliseconds are cut to whole seconds, so 65900 ms left shows as "(01:05)".
     */
    public void onTick(long millisUntilFinished) {
        ((Button) this.fragment.arrivedView.findViewById(R.id.arrivedNoShowButton)).setText(this.fragment.getString(R.string.arrivedNoShowButton) + "(" + FormatUtils.formatMs((int) (millisUntilFinished / 1000)) + ")");
    }
}
