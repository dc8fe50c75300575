package com.garbezo.ehaildriverapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.garbezo.ehaildriverapp.util.HttpHelper;

import dispatch.DispatchServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps for the tests: the stand-in server, the host's part (locations, alarms, push
 * messages) and waiting for the app's background tasks.
 */
public final class AppRun {
    public static final String HACK = "5012345", PIN = "1234", MEDAL = "7A21";
    public static final String SERVER = "http://localhost:8080/";
    /** The driver's position; every test uses it, since the app keeps its best fix in a static. */
    public static final double LAT = 40.7580, LNG = -73.9855;
    /**
     * Passed to DispatchServer together with the drivers file.
     */
    public static final long NO_SHOW_MS = 2000;

    private AppRun() {
    }

    /**
     * Starts the stand-in server. Also drops the local broadcast manager of earlier tests: it is a
     * process-wide singleton that would still hold their screens' receivers.
     */
    public static DispatchServer startServer() throws Exception {
        // Clearing the private field mInstance makes the next getInstance build a fresh manager.
        // This depends on the support library's field name.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DispatchServer server = new DispatchServer(Paths.get("stubs/drivers.csv"), NO_SHOW_MS);
        // The port must match SERVER.
        server.start(8080);
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and lets background tasks run, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 30 s and polls every 20 ms. Each idle runs work posted to the main
        // thread, such as background task results.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws, so a timeout ends the test here.
        fail("timed out waiting for " + what);
    }

    public static void idleFor(Duration duration) {
        // Advances the looper's clock, so posts due within the duration run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The device reports the driver's position. */
    public static void locate() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        // Any finite accuracy is below the Float.MAX_VALUE that LoginActivity starts from.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The fix reaches only listeners already registered, so the login screen must be created
        // before this call.
        shadowOf(manager).simulateLocation(location);
    }

    public static void fill(LoginActivity activity, String hack, String pin, String medal) {
        ((EditText) activity.findViewById(R.id.hack)).setText(hack);
        ((EditText) activity.findViewById(R.id.pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.medal)).setText(medal);
        // The click runs attemptLogin at once, but the login itself completes in the background.
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    /** Logs the known driver in and opens the main screen that the login started. */
    public static ActivityController<MainActivity> login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        locate();
        fill(login, HACK, PIN, MEDAL);
        // The login screen finishing is taken as the sign that it has started the main screen.
        waitFor("the main screen", () -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertNotNull(main);
        // Built from the started intent, so MainActivity receives the login's extras.
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Logs in, lets the polling alarm go off once and picks Available in the status dialog. */
    public static MainActivity mainScreen() {
        MainActivity main = login().get();
        // The status dialog is read as the latest dialog, so nothing else may open one in between.
        fireAlarm();
        click(ShadowDialog.getLatestDialog(), R.id.status_available_button);
        return main;
    }

    /** Fires the app's repeating alarm, as Android does when it is due. */
    public static void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        // This needs an alarm that the main screen has already scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shows(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** GCM delivers a push message with string extras given as key, value, key, value... */
    public static void push(String... extras) {
        // Sent with the GCM receive action, so it takes the same path as a real push message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // An odd number of arguments throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The passenger's side books an order at the given point; returns its id. */
    public static long order(String paymentType, double fare, double lat, double lng) throws Exception {
        JSONObject order = new JSONObject().put("address", "1 Main St").put("phone", "555-0100")
                .put("latitude", lat).put("longitude", lng).put("paymenttype", paymentType).put("fare", fare);
        return HttpHelper.httpPost(SERVER + "passenger/order", order).getLong("orderId");
    }

    /** The passenger's side cancels the order. */
    public static void cancel(long id) throws Exception {
        HttpHelper.httpPost(SERVER + "passenger/cancel", new JSONObject().put("orderid", id));
    }

    /** Books an order a short walk from the driver and pushes it to the app. */
    public static long pushOrder(String paymentType, double fare) throws Exception {
        // 0.001 degrees of latitude is about 111 m north of the driver.
        long id = order(paymentType, fare, LAT + 0.001, LNG);
        // All values are strings, as in GCM. PushMessageReceiver parses latitude, longitude and
        // orderId.
        push("event", "update-address-event", "address", "1 Main St", "phone", "555-0100",
                "latitude", String.valueOf(LAT + 0.001), "longitude", String.valueOf(LNG), "orderId", String.valueOf(id));
        return id;
    }
}
