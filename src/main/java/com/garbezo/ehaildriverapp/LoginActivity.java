/*
 * Collects the three login fields, listens for location updates from every enabled provider while
 * the screen lives, and hands the login itself to LoginTask. onCreate wires the fields and buttons
 * to listener objects that receive this activity, shows a Play Services error dialog when those
 * services are unavailable, and registers locationListener with each enabled provider; onDestroy
 * removes that same listener, so the two calls stay paired. attemptLogin validates the fields,
 * copies them into fields on the activity, shows progress and starts the task. A non-null
 * loginTask blocks a second attempt. getAnyLocation gives a fallback from the providers' cached
 * fixes.
 */
package com.garbezo.ehaildriverapp;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Asks for the hack, pin and medal, collects a location while open, and logs in through LoginTask.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Request code handed to the Play Services error dialog, which uses it when it starts the
     * resolution screen for a result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set only once attemptLogin has found all three fields non-empty, so a failed validation
     * leaves the previous values in place.
     */
    String hack, pin, medal;
    Location location;
    // Starts above any real accuracy so the first fix is always kept.
    float locationAccuracy = Float.MAX_VALUE;
    /**
     * Non-null while a login runs, and attemptLogin returns at once while it is set; LoginTest
     * waits for it to become null again as the sign that an attempt has finished.
     */
    LoginTask loginTask;

    EditText hackView, pinView, medalView;
    CheckBox dependentCheckBox;
    View loginFormView, progressView;

    private LocationManager locationManager;
    /**
     * Created with the activity so that the same instance is registered in onCreate and removed in
     * onDestroy.
     */
    private final LocationUpdateListener locationListener = new LocationUpdateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        hackView = (EditText) findViewById(R.id.hack);
        pinView = (EditText) findViewById(R.id.pin);
        medalView = (EditText) findViewById(R.id.medal);
        dependentCheckBox = (CheckBox) findViewById(R.id.dependent_check_box);
        ((CheckBox) findViewById(R.id.toggle_check_box)).setOnCheckedChangeListener(new DependentToggleListener(this));
        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_status);
        findViewById(R.id.sign_in_button).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener(this));

        // Only warns: the dialog is shown, but onCreate carries on and still requests location
        // updates.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST,
                    new PlayServicesCancelListener(this)).show();
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) returns enabled providers only, and a minimum time and distance of 0
        // ask for every update each provider produces.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the location manager would keep delivering updates to a listener that holds
        // the destroyed activity.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Returns the last known location of any provider, or null when none has one.
     */
    Location getAnyLocation() {
        // Goes through all providers, disabled ones included, and returns the first cached fix in
        // the manager's order, which is not necessarily the newest or the most accurate.
        for (String provider : locationManager.getAllProviders()) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                return lastKnown;
            }
        }
        return null;
    }

    /**
     * Checks that the three fields are filled, then starts the login; ignored while one runs.
     */
    void attemptLogin() {
        // A second tap while a login is running does nothing, so only one task ever runs at a
        // time.
        if (loginTask != null) {
            return;
        }
        hackView.setError(null);
        pinView.setError(null);
        medalView.setError(null);

        String hackValue = hackView.getText().toString();
        String pinValue = pinView.getText().toString();
        String medalValue = medalView.getText().toString();

        // Checked from the last field up, so the focus ends on the first empty one.
        View focusView = null;
        if (TextUtils.isEmpty(medalValue)) {
            medalView.setError(getString(R.string.error_field_required));
            focusView = medalView;
        }
        if (TextUtils.isEmpty(pinValue)) {
            pinView.setError(getString(R.string.error_field_required));
            focusView = pinView;
        }
        if (TextUtils.isEmpty(hackValue)) {
            hackView.setError(getString(R.string.error_field_required));
            focusView = hackView;
        }
        // Any empty field stops here, before the values are copied or a task is created, so no
        // request goes out.
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        hack = hackValue;
        pin = pinValue;
        medal = medalValue;
        // The form is faded out before the task starts, so it cannot be edited during the login.
        showProgress(true);
        loginTask = new LoginTask(this);
        loginTask.execute((Void) null);
    }

    /**
     * Fades the progress view in and the form out, or back.
     */
    void showProgress(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Both views are made visible before their alpha is animated, so the fade in can be seen;
        // the final visibility is left to the two listeners, which receive the show flag.
        progressView.setVisibility(View.VISIBLE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new ShowProgressAnimationListener(this, show));

        loginFormView.setVisibility(View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new HideFormAnimationListener(this, show));
    }
}
