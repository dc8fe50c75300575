/*
 * Shows the details of an approved payment from the intent's extras and waits for the close
 * button, whose listener receives this activity. orderId is read as a long and the two amounts as
 * floats, which are the types PushMessageReceiver gives those keys; a missing number shows as 0.
 */
package com.garbezo.ehaildriverapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.util.FormatUtils;

/**
 * Shows the details of an approved payment until the driver closes it.
 */
public class PaymentApprovedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_approved);

        // The extra names keep the spelling of the push message keys: orderId, fareamount, fare,
        // message and medal.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.payment_order_id)).setText(
                getString(R.string.payment_order_id, intent.getLongExtra("orderId", 0)));
        ((TextView) findViewById(R.id.payment_fare_amount)).setText(getString(R.string.payment_fare_amount,
                FormatUtils.formatMoney(intent.getFloatExtra("fareamount", 0))));
        ((TextView) findViewById(R.id.payment_fare)).setText(getString(R.string.payment_fare,
                FormatUtils.formatMoney(intent.getFloatExtra("fare", 0))));
        ((TextView) findViewById(R.id.payment_message)).setText(intent.getStringExtra("message"));
        ((TextView) findViewById(R.id.payment_medal)).setText(
                getString(R.string.payment_medal, intent.getStringExtra("medal")));
        findViewById(R.id.payment_close_button).setOnClickListener(new PaymentCloseClickListener(this));
    }
}
