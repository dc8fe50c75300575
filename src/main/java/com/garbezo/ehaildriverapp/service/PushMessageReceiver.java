/*
 * Turns each incoming push into a local broadcast whose action is the push's event extra, so any
 * screen registered with LocalBroadcastManager for that action receives it. Each string extra is
 * copied: latitude and longitude become doubles, orderId a long, fareamount and fare floats, and
 * the rest, event included, stay strings.
 */
package com.garbezo.ehaildriverapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Receives the dispatch server's push messages and relays each one as the local broadcast that its
 * "event" extra names, with the extras converted to the types the screens read.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String event = intent.getStringExtra("event");
        // A push with no extras or no event extra is dropped, and no broadcast is sent.
        if (extras == null || event == null) {
            return;
        }
        Intent message = new Intent(event);
        for (String key : extras.keySet()) {
            // getString gives null for extras that are not strings, so those are left out of the
            // broadcast.
            String value = extras.getString(key);
            if (value == null) {
                continue;
            }
            try {
                switch (key) {
                    case "latitude":
                    case "longitude":
                        message.putExtra(key, Double.parseDouble(value));
                        break;
                    case "orderId":
                        message.putExtra(key, Long.parseLong(value));
                        break;
                    case "fareamount":
                    case "fare":
                        message.putExtra(key, Float.parseFloat(value));
                        break;
                    default:
                        message.putExtra(key, value);
                }
            } catch (NumberFormatException e) {
                Log.w("Ehail Driver App", "Push message extra " + key + " is not a number: " + value);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(message);
    }
}
