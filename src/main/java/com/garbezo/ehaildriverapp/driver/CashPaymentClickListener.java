package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Starts the payment task only when none is already held, so repeated taps do not start it twice.
 */
class CashPaymentClickListener implements View.OnClickListener {
    final MainFragment activity;

    CashPaymentClickListener(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    public void onClick(View v) {
        if (this.activity.paymentReceivedTask == null) {
            this.activity.paymentReceivedTask = new PaymentReceivedTask(this.activity);
            this.activity.paymentReceivedTask.execute(new Void[]{(Void) null});
        }
    }
}
