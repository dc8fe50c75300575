package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Play Services' MapsInitializer: the stand-in map needs no set-up.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
