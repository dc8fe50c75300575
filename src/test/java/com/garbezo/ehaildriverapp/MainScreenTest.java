/*
 * Robolectric tests of MainActivity after a real login against a local dispatch server: the status
 * dialog, coordinate posts, the polling alarm, payment pushes, the menu and its My pickups and
 * Logout screens. Most tests start from AppRun.login or mainScreen. They then do Android's part by
 * hand, firing the alarm, delivering pushes or running the coordinate service on a recorded
 * intent, and check the visible layouts, the latest dialog or toast, or the last service start. A
 * new server is started before each test and stopped after it.
 */
package com.garbezo.ehaildriverapp;

import static com.garbezo.ehaildriverapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.driver.MainFragment;
import com.garbezo.ehaildriverapp.driver.MyPickupsFragment;
import com.garbezo.ehaildriverapp.service.LocationManagerBroadcastReceiver;
import com.garbezo.ehaildriverapp.service.PostCoordinateService;
import com.garbezo.ehaildriverapp.util.HttpHelper;
import com.garbezo.ehaildriverapp.widget.CustomCalendarPickerSpinner;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import dispatch.DispatchServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The main screen outside an order: status, coordinates, polling, the menu and its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The coordinate post the app asked for last, with everything before it dropped. */
    private static Intent lastCoordinatePost() {
        // getNextStartedService removes one recorded start per call, so the loop empties the
        // queue; the result is null when nothing was started since the last drain.
        Intent last = null;
        for (Intent next; (next = shadowOf((Application) context()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    private static int statusImage(MainActivity main) {
        // The image view only holds a Drawable, so the resource it was created from is compared
        // instead.
        return shadowOf(((ImageView) main.findViewById(R.id.waitJobStatusImage)).getDrawable()).getCreatedFromResId();
    }

    private static void select(MainActivity main, int position) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // performItemClick goes through the list's item click listener as a tap would; idling with
        // ZERO then runs what the click posted, including the fragment transaction.
        menu.performItemClick(null, position, position);
        idleFor(Duration.ZERO);
    }

    @Test
    public void statusDialogSetsAvailableOrBusyOrTurnsBusyAfterTimeout() {
        // Each of the three cases logs in again, so each has a fresh main screen and a new status
        // dialog from the alarm.
        MainActivity main = login().get();
        fireAlarm();
        click(ShadowDialog.getLatestDialog(), R.id.status_available_button);
        // The status the driver picks travels as the status extra of the coordinate post.
        assertEquals("AVAILABLE", lastCoordinatePost().getStringExtra("status"));
        assertTrue(shows(main, R.id.waitingJobRelativeLayout));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main = login().get();
        fireAlarm();
        click(ShadowDialog.getLatestDialog(), R.id.status_busy_button);
        assertEquals("BUSY", lastCoordinatePost().getStringExtra("status"));
        assertTrue(shows(main, R.id.busyRelativeLayout));

        main = login().get();
        fireAlarm();
        // No button is pressed: 30 seconds of looper time must exceed status_dialog_timeout, after
        // which the driver is Busy and the dialog is closed.
        idleFor(Duration.ofSeconds(30));
        assertTrue(shows(main, R.id.busyRelativeLayout));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coordinatePostReportsToTheStatusImage() throws Exception {
        MainActivity main = mainScreen();
        Intent post = lastCoordinatePost();
        assertEquals(LAT, post.getDoubleExtra("latitude", 0), 1e-9);
        // Robolectric only records service starts, so the recorded post is run through the intent
        // service by hand.
        Robolectric.buildIntentService(PostCoordinateService.class, post).create().handleIntent();
        idleFor(Duration.ZERO);
        assertEquals(R.drawable.green, statusImage(main));
        GoogleMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        assertEquals(LAT, map.camera.target.latitude, 1e-9);
        assertEquals(R.drawable.taxi_icon, map.markers.get(0).icon.resourceId);

        // Ending the session directly on the server makes the same post fail, which turns the
        // image red and shows the server's message as a toast.
        HttpHelper.httpPost(SERVER + "logout", new JSONObject().put("hack", HACK)
                .put("session", main.getIntent().getStringExtra("SESSION")));
        Robolectric.buildIntentService(PostCoordinateService.class, post).create().handleIntent();
        idleFor(Duration.ZERO);
        assertEquals(R.drawable.red, statusImage(main));
        assertEquals("The driver is not logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollingAlarmHandsTheBestLocationToTheMainScreen() {
        MainActivity main = login().get();
        MainFragment fragment = (MainFragment) main.currentFragment;
        // Right after login the fragment has no location yet; one alarm run hands it the fix that
        // AppRun.locate gave during login.
        assertNull(fragment.getLocation());
        fireAlarm();
        assertEquals(LNG, fragment.getLocation().getLongitude(), 1e-9);
        assertEquals(LNG, lastCoordinatePost().getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void busyAndAvailableButtonsAndBusyAfterAPause() {
        ActivityController<MainActivity> controller = login();
        MainActivity main = controller.get();
        fireAlarm();
        click(ShadowDialog.getLatestDialog(), R.id.status_available_button);

        // Busy hides the main status layout as well as the waiting one; Available brings the
        // waiting layout back.
        main.findViewById(R.id.waitingJobBusyButton).performClick();
        assertTrue(shows(main, R.id.busyRelativeLayout));
        assertFalse(shows(main, R.id.mainStatusLayout));
        main.findViewById(R.id.busyAvailableButton).performClick();
        assertTrue(shows(main, R.id.waitingJobRelativeLayout));
        assertFalse(shows(main, R.id.busyRelativeLayout));

        // With the activity paused, five minutes of looper time turn the driver Busy, and that
        // status is posted.
        controller.pause();
        idleFor(Duration.ofMinutes(5));
        assertTrue(shows(main, R.id.busyRelativeLayout));
        assertEquals("BUSY", lastCoordinatePost().getStringExtra("status"));
    }

    @Test
    public void paymentApprovedPushShowsItsDetailsUntilClosed() {
        MainActivity main = mainScreen();
        push("event", "payment-approved-event", "orderId", "1001", "fareamount", "12.5", "fare", "15",
                "message", "Paid by card", "medal", MEDAL);
        // The push starts the details screen from main, while the waiting layout stays and a
        // StatusDialog is still the latest dialog.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertTrue(shows(main, R.id.waitingJobRelativeLayout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatusDialog);

        PaymentApprovedActivity payment = Robolectric.buildActivity(PaymentApprovedActivity.class, details).setup().get();
        // Through formatMoney and the string resources, 12.5 shows as $12.50 and 15 as $15.00.
        assertEquals("Order: 1001", ((TextView) payment.findViewById(R.id.payment_order_id)).getText().toString());
        assertEquals("Fare amount: $12.50", ((TextView) payment.findViewById(R.id.payment_fare_amount)).getText().toString());
        assertEquals("Fare: $15.00", ((TextView) payment.findViewById(R.id.payment_fare)).getText().toString());
        assertEquals("Paid by card", ((TextView) payment.findViewById(R.id.payment_message)).getText().toString());
        assertEquals("Medal: " + MEDAL, ((TextView) payment.findViewById(R.id.payment_medal)).getText().toString());
        payment.findViewById(R.id.payment_close_button).performClick();
        assertTrue(payment.isFinishing());

        // Here the push arrives while My pickups is shown, and it brings the main screen back as
        // well as starting the details screen.
        select(main, 1);
        push("event", "payment-approved-event", "orderId", "1002", "fareamount", "9", "fare", "9", "medal", MEDAL);
        assertEquals(PaymentApprovedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.currentFragment instanceof MainFragment);
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatusDialog);
    }

    @Test
    public void menuSwitchesBetweenMainAndMyPickups() throws Exception {
        // The field is static and private, so it is cleared by reflection.
        Field polling = LocationManagerBroadcastReceiver.class.getDeclaredField("locationManager");
        polling.setAccessible(true);
        polling.set(null, null); // as after a restart: the polling alarm has not gone off yet
        MainActivity main = login().get();
        assertEquals("Main", main.getTitle().toString());
        select(main, 1);
        assertTrue(main.currentFragment instanceof MyPickupsFragment);
        assertEquals("My pickups", main.getTitle().toString());
        select(main, 0);
        assertTrue(main.currentFragment instanceof MainFragment);
        assertEquals("Main", main.getTitle().toString());

        // By now the main screen has been replaced twice, so the cancel-pickup push must add
        // exactly one dialog; a receiver left behind by an earlier MainFragment would add more.
        int dialogs = ShadowDialog.getShownDialogs().size();
        push("event", "cancel-pickup-event", "order_id", "1001");
        assertEquals("only the new main screen answers", dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void myPickupsReportTakesDatesFromTheCalendars() {
        MainActivity main = mainScreen();
        select(main, 1);
        CustomCalendarPickerSpinner start = (CustomCalendarPickerSpinner) main.findViewById(R.id.startDatePicker);
        long today = start.getSelectedDate();

        start.performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((CalendarView) calendar.findViewById(R.id.calendarView)).setDate(today + 2 * 24 * 3600 * 1000L + 3600 * 1000L);
        click(calendar, R.id.dialogOkButton);
        assertFalse(calendar.isShowing());
        assertEquals(today + 2 * 24 * 3600 * 1000L, start.getSelectedDate(), 3600 * 1000L);

        main.findViewById(R.id.pickupsSendReportButton).performClick();
        // A start date two days ahead is after the end date, so the report is refused with a
        // toast; waitFor polls until that toast appears.
        waitFor("the refusal", () -> "The start date is after the end date".equals(ShadowToast.getTextOfLatestToast()));

        start.performClick();
        calendar = ShadowDialog.getLatestDialog();
        ((CalendarView) calendar.findViewById(R.id.calendarView)).setDate(today);
        click(calendar, R.id.dialogOkButton);
        // Toasts are reset so that a null latest toast afterwards shows the valid report raised
        // none.
        ShadowToast.reset();
        main.findViewById(R.id.pickupsSendReportButton).performClick();
        idleFor(Duration.ZERO);
        // The report's dialog closes once its request ends.
        waitFor("the report", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void logoutUnregistersEndsTheSessionAndCloses() throws Exception {
        MainActivity main = mainScreen();
        select(main, 2);
        assertEquals("Logout", main.getTitle().toString());
        // Selecting position 2 starts the logout, and the activity finishes once it completes.
        waitFor("the logout", main::isFinishing);
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
        // A coordinate post after logout is answered with status false, so the server no longer
        // accepts this driver.
        JSONObject post = HttpHelper.httpPost(SERVER + "post_vehicle_coordinates",
                new JSONObject().put("hack", HACK).put("pin", PIN));
        assertFalse(post.getBoolean("status"));
    }
}
