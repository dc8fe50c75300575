/*
 * Close button of the payment-approved screen; finishing PaymentApprovedActivity returns to the
 * screen beneath it in the task.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;

class PaymentCloseClickListener implements View.OnClickListener {
    final PaymentApprovedActivity activity;

    PaymentCloseClickListener(PaymentApprovedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
