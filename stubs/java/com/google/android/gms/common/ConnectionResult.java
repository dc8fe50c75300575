package com.google.android.gms.common;

/**
 * Stand-in for Play Services' ConnectionResult: the one result code the app reads.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
