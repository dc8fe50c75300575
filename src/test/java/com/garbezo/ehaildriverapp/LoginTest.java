/*
 * Robolectric tests for the splash and login screens against a local dispatch server, which is
 * started for every test in setUp and stopped in tearDown. Each test fills LoginActivity through
 * AppRun.fill, waits out the background login, then checks the field errors, the latest alert
 * dialog, the progress and form views, or the intent started for MainActivity. The server's
 * drivers.csv decides which sets of credentials are accepted or refused.
 */
package com.garbezo.ehaildriverapp;

import static com.garbezo.ehaildriverapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;

import dispatch.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private DispatchServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A login is over once loginTask is null again; the extra second of looper time lets the fade
     * animations end, so the visibility of the form and the progress view can be checked.
     */
    private void attempt(String hack, String pin, String medal) {
        fill(login, hack, pin, medal);
        waitFor("the login", () -> login.loginTask == null);
        idleFor(Duration.ofSeconds(1));
    }

    /**
     * Null when the field shows no error, otherwise the error as a String, so assertEquals can
     * compare it.
     */
    private String error(View field) {
        CharSequence error = ((android.widget.EditText) field).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void splashGivesWayToLogin() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two seconds of looper time must cover the splash_timeout resource, which is given in
        // seconds.
        idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knownDriverWithLocationOpensMainScreen() {
        locate();
        fill(login, HACK, PIN, MEDAL);
        // Progress shows as soon as a valid attempt starts, before the task finishes.
        assertEquals(View.VISIBLE, login.progressView.getVisibility());
        waitFor("the main screen", login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getStringExtra("SESSION").isEmpty());
        assertEquals(HACK, main.getStringExtra("HACK"));
        assertEquals(MEDAL, main.getStringExtra("MEDAL"));
        assertEquals(PIN, main.getStringExtra("PIN"));
        assertEquals(5.0f, main.getFloatExtra("CANCELATION_FEE", 0), 0);
        assertTrue(main.getStringExtra("REGISTRATION_ID").startsWith("reg-"));
    }

    @Test
    public void refusedLoginMarksTheFieldsByErrorCode() {
        locate();
        // A wrong pin puts the same invalid-hack error on both the hack and pin fields but none on
        // medal, and the screen goes back from progress to the form.
        attempt(HACK, "0000", MEDAL);
        assertEquals(login.getString(R.string.error_hack_invalid), error(login.hackView));
        assertEquals(login.getString(R.string.error_hack_invalid), error(login.pinView));
        assertNull(error(login.medalView));
        assertEquals(View.VISIBLE, login.loginFormView.getVisibility());
        assertEquals(View.GONE, login.progressView.getVisibility());

        // This second set of credentials is refused with the expired error, shown on the hack
        // field.
        attempt("5054321", "4321", "3C17");
        assertEquals(login.getString(R.string.error_hack_expired), error(login.hackView));

        // The hack field shows no error here because attemptLogin clears every field's error
        // before it validates again.
        attempt(HACK, PIN, "9Z99");
        assertNull(error(login.hackView));
        assertEquals(login.getString(R.string.error_medal_invalid), error(login.medalView));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldGetsRequiredErrorAndNoRequest() {
        // Only medal is empty, so it alone gets the required error and the focus, and no task is
        // created.
        fill(login, HACK, PIN, "");
        assertEquals(login.getString(R.string.error_field_required), error(login.medalView));
        assertTrue(login.medalView.hasFocus());
        assertNull(login.loginTask);
        assertEquals(View.GONE, login.progressView.getVisibility());
    }

    @Test
    public void noLocationNoPushOrUnreachableServerShowsErrorDialog() throws Exception {
        attempt(HACK, PIN, MEDAL); // no fix comes: the task gives up after location_determination_timeout
        assertEquals(login.getString(R.string.can_not_determine_location),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The current network info is kept so that it can be put back after the push registration
        // failure, letting the next attempt get past registration.
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null); // push registration fails
        attempt(HACK, PIN, MEDAL);
        assertEquals(login.getString(R.string.send_request_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(network).setActiveNetworkInfo(connected);

        // With a fix available but the server stopped, the request itself fails; a new server is
        // started afterwards so tearDown has one to stop.
        server.stop();
        locate();
        attempt(HACK, PIN, MEDAL);
        assertEquals(login.getString(R.string.send_request_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        server = startServer();
    }

    @Test
    public void checkBoxEnablesTheDependentOneAndCancelCloses() {
        // The dependent box starts disabled; it is checked before the toggle is turned off, so the
        // final asserts show that turning the toggle off both disables and unchecks it.
        CheckBox toggle = (CheckBox) login.findViewById(R.id.toggle_check_box);
        assertFalse(login.dependentCheckBox.isEnabled());
        toggle.performClick();
        assertTrue(login.dependentCheckBox.isEnabled());
        login.dependentCheckBox.performClick();
        toggle.performClick();
        assertFalse(login.dependentCheckBox.isEnabled());
        assertFalse(login.dependentCheckBox.isChecked());

        // The cancel button finishes the login screen.
        login.findViewById(R.id.cancel_button).performClick();
        assertTrue(login.isFinishing());
    }
}
