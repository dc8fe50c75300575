/*
 * Moves from the splash screen to LoginActivity. Finishing the splash screen keeps it off the back
 * stack, so Back from login doesn't return to it.
 */
package com.garbezo.ehaildriverapp;

import android.content.Intent;

class LaunchLoginRunnable implements Runnable {
    final SplashscreenActivity activity;

    LaunchLoginRunnable(SplashscreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.finish();
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIntent);

    }
}
