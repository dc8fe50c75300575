package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play Services' push client (GCM). There is no push service here: register hands back
 * a registration id it makes while the device has a network, and messages are delivered as the
 * RECEIVE broadcasts GCM would send.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private String registrationId;
    private Context context;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        registrationId = "reg-" + senderIds[0] + "-" + UUID.randomUUID();
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        if (registrationId == null) {
            throw new IOException("not registered");
        }
        registrationId = null;
    }
}
