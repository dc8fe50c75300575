package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play Services' push client (GCM). There is no push service here: register hands back
 * a registration id it makes, and messages are delivered as the RECEIVE broadcasts GCM would send.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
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
