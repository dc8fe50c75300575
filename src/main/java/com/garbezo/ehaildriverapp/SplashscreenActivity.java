package com.garbezo.ehaildriverapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen; after a short delay LaunchLoginRunnable replaces it with the login screen.
 */
public class SplashscreenActivity extends AppCompatActivity {

    /**
     * The Handler is created on the main thread here, so LaunchLoginRunnable also runs on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // The resource gives the delay in seconds.
        new Handler().postDelayed(new LaunchLoginRunnable(this),
                getResources().getInteger(R.integer.splash_timeout) * 1000L);
    }
}
