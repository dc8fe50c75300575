/*
 * Makes the fragment's cash fare button visible on any broadcast this receives, without reading
 * the intent at all.
 */
package com.garbezo.ehaildriverapp.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class CashPaymentReceiver extends BroadcastReceiver {
    final MainFragment fragment;

    CashPaymentReceiver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onReceive(Context context, Intent intent) {
        this.fragment.fareCashButton.setVisibility(View.VISIBLE);
    }
}
