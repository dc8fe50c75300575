/*
 * Starts a PaymentReceivedTask on click and keeps it in the fragment's paymentReceivedTask field.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class CashPaymentClickListener implements View.OnClickListener {
    final MainFragment fragment;

    CashPaymentClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onClick(View v) {
        // A non-null field means a task was already started, so repeated taps do not launch a
        // second one.
        if (this.fragment.paymentReceivedTask == null) {
            this.fragment.paymentReceivedTask = new PaymentReceivedTask(this.fragment);
            this.fragment.paymentReceivedTask.execute((Void) null);
        }
    }
}
