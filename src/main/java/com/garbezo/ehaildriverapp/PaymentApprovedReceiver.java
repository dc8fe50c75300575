/*
 * Handles a payment-approved broadcast for MainActivity. It plays the notification sound and opens
 * PaymentApprovedActivity with the payment details copied from the broadcast. Then it either calls
 * goAvailable(true) on the current MainFragment or selects menu item 0.
 */
package com.garbezo.ehaildriverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbezo.ehaildriverapp.driver.MainFragment;

class PaymentApprovedReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PaymentApprovedReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.playNotificationSound();
        Intent paymentApprovedIntent = new Intent(activity, PaymentApprovedActivity.class);
        // Missing extras arrive as 0 for orderId and both amounts, and as null for the strings;
        // they are passed on unchecked.
        paymentApprovedIntent.putExtra("orderId", intent.getLongExtra("orderId", 0));
        paymentApprovedIntent.putExtra("fareamount", intent.getFloatExtra("fareamount", 0));
        paymentApprovedIntent.putExtra("fare", intent.getFloatExtra("fare", 0));
        paymentApprovedIntent.putExtra("message", intent.getStringExtra("message"));
        paymentApprovedIntent.putExtra("medal", intent.getStringExtra("medal"));
        activity.startActivity(paymentApprovedIntent);
        // From another menu screen the driver is taken back to the main screen, which asks for the
        // status as goAvailable does.
        if (activity.currentFragment instanceof MainFragment)
            ((MainFragment) activity.currentFragment).goAvailable(true);
        else
            activity.selectItem(0);
    }
}
