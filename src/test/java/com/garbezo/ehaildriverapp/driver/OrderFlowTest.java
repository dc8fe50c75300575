/*
 * Drives MainActivity through an order's life, from the pushed order through review, accept,
 * arrival, pickup and ride completion to fare and payment. Each step checks which panel the screen
 * shows. setUp starts a fresh DispatchServer and the main screen, and tearDown stops the server.
 * Orders, pushes and cancels go through AppRun's helpers. Because the app answers asynchronously,
 * most checks go through waitFor with a condition rather than asserting at once. The private
 * helpers chain: toComplete calls toArrived, which pushes an order and taps through accept and
 * arrival. The dialog helpers read Robolectric's record of the latest shown dialog.
 */
package com.garbezo.ehaildriverapp.driver;

import static com.garbezo.ehaildriverapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.MainActivity;
import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.StatusDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import dispatch.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * An order from its push message to its payment, driven through the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Started in setUp and stopped in tearDown. The network-failure test stops it and then
     * replaces it, so tearDown always stops a running server.
     */
    private DispatchServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        main = mainScreen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView fails with ClassCastException
     * rather than an assertion error.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Builds the wait's label from the panel's resource entry name, so a timeout names the panel
     * rather than its numeric id.
     */
    private void await(int panel) {
        waitFor("panel " + main.getResources().getResourceEntryName(panel), () -> shows(main, panel));
    }

    /** The next alert the app shows after the given one, its progress dialogs aside. */
    private static AlertDialog awaitAlert(AlertDialog before) {
        // Checks by identity against the previous alert, so passing null accepts any alert.
        // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly; otherwise a
        // progress spinner would be taken for the app's answer.
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Reads the latest alert again after the wait. If a newer one appeared in between, that
        // newer one is returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean statusDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked. A StatusDialog with another dialog shown after it
        // counts as not showing.
        return dialog instanceof StatusDialog && dialog.isShowing();
    }

    /** The driver is sent back to waiting and asked for a status. */
    private void awaitStatusChoice() {
        waitFor("the status dialog", OrderFlowTest::statusDialogShowing);
        // Besides the dialog, the waiting panel must be visible, because the status choice is only
        // correct once the job panels are gone.
        assertTrue(shows(main, R.id.waitingJobRelativeLayout));
    }

    /** Accepts a pushed order and arrives at the pickup; returns the order's id. */
    private long toArrived(String paymentType, double fare) throws Exception {
        // pushOrder returns the new order's id. Tapping the review panel is the accept gesture.
        long id = pushOrder(paymentType, fare);
        tap(R.id.reviewJobRelativeLayout);
        await(R.id.acceptedJobRelativeLayout);
        // The arrived button is enabled only near the pickup, as the route test shows. It becomes
        // enabled only after the route comes back, so the test waits for it before tapping.
        waitFor("arrived enabled", () -> main.findViewById(R.id.acceptedArrivedButton).isEnabled());
        tap(R.id.acceptedArrivedButton);
        await(R.id.arrivedJobRelativeLayout);
        return id;
    }

    /** Then picks the passenger up: the complete panel shows. */
    private void toComplete(String paymentType, double fare) throws Exception {
        toArrived(paymentType, fare);
        tap(R.id.arrivedPickupButton);
        await(R.id.completeJobRelativeLayout);
    }

    private AlertDialog fareDialog() {
        // Unlike awaitAlert, this also requires the alert to be showing, so an older dismissed
        // fare dialog is not returned.
        waitFor("the fare dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The first view of the given type in the dialog. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newOrderShowsReviewPanel() throws Exception {
        // A REQUEST_FARE order with fare 0; the driver is asked for the amount later.
        pushOrder("REQUEST_FARE", 0);
        assertTrue(shows(main, R.id.reviewJobRelativeLayout));
        assertFalse(shows(main, R.id.waitingJobRelativeLayout));
        assertEquals("1 Main St", text(R.id.reviewAddressMessage));
        assertEquals("555-0100", text(R.id.reviewPhoneMessage));
        // The countdown label changes as time passes, so only its shape is checked.
        assertTrue(text(R.id.reviewDistanceMessageMessage).matches("\\d+ seconds left"));
        // The distance is filled in once the route lookup finishes, so it is awaited rather than
        // asserted.
        waitFor("the distance", () -> text(R.id.reviewDistanceMessage).equals("0.07 miles"));
    }

    @Test
    public void tapsOnReviewOrMapAcceptTheOrder() throws Exception {
        View review = main.findViewById(R.id.reviewJobRelativeLayout);
        View map = main.findViewById(R.id.mapView);
        // Four accept gestures: click and long click, each on the review panel and on the map.
        // Each one gets its own freshly pushed order and must move the screen from review to
        // accepted.
        Runnable[] gestures = {review::performClick, review::performLongClick, map::performClick, map::performLongClick};
        for (Runnable gesture : gestures) {
            pushOrder("REQUEST_FARE", 0);
            gesture.run();
            await(R.id.acceptedJobRelativeLayout);
            assertFalse(shows(main, R.id.reviewJobRelativeLayout));
        }
    }

    @Test
    public void refusedAcceptShowsServerMessage() throws Exception {
        long id = pushOrder("REQUEST_FARE", 0);
        // The order is cancelled on the server before the tap, so the accept request is refused.
        // The alert's text is expected to be the server's message.
        cancel(id);
        tap(R.id.reviewJobRelativeLayout);
        assertEquals("The order is no longer available", shadowOf(awaitAlert(null)).getMessage().toString());
        assertFalse(shows(main, R.id.acceptedJobRelativeLayout));
    }

    @Test
    public void unansweredReviewRejectsTheJob() throws Exception {
        pushOrder("REQUEST_FARE", 0);
        // Idles the main looper 31 s with no tap, past the review countdown. The app then rejects
        // the job by itself.
        idleFor(Duration.ofSeconds(31));
        awaitStatusChoice();
        assertFalse(shows(main, R.id.reviewJobRelativeLayout));
    }

    @Test
    public void routeIsDrawnAndArrivedEnabledOnlyNearThePickup() throws Exception {
        pushOrder("REQUEST_FARE", 0);
        tap(R.id.reviewJobRelativeLayout);
        await(R.id.acceptedJobRelativeLayout);
        // For the default order, the route gives 0.07 miles and an expected time of 00:00:13, and
        // Arrived is enabled.
        waitFor("the route", () -> text(R.id.acceptedDistanceMessage).equals("0.07 miles"));
        assertEquals("00:00:13", text(R.id.acceptedExpectedTimeMessage));
        assertTrue(main.findViewById(R.id.acceptedArrivedButton).isEnabled());
        GoogleMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        // Two markers, the taxi first and the customer second, plus one polyline of two points.
        // The camera bounds' northeast latitude is expected at LAT + 0.001, within 1e-5.
        assertEquals(2, map.markers.size());
        assertEquals(R.drawable.taxi_icon, map.markers.get(0).icon.resourceId);
        assertEquals(R.drawable.customer_icon, map.markers.get(1).icon.resourceId);
        assertEquals(2, map.polylines.get(0).points.size());
        assertEquals(LAT + 0.001, map.camera.bounds.northeast.latitude, 1e-5);

        // This order is 0.05 degrees of latitude north. At about 111.2 km per degree that is about
        // 5.56 km, which shows as 3.45 miles.
        long far = order("REQUEST_FARE", 0, LAT + 0.05, LNG);
        // The far order reaches the screen through an update-address-event push carrying its
        // address, coordinates and id. The review panel is then tapped to accept it.
        push("event", "update-address-event", "address", "9 Far Rd", "latitude", String.valueOf(LAT + 0.05),
                "longitude", String.valueOf(LNG), "orderId", String.valueOf(far));
        tap(R.id.reviewJobRelativeLayout);
        await(R.id.acceptedJobRelativeLayout);
        waitFor("the route", () -> text(R.id.acceptedDistanceMessage).equals("3.45 miles"));
        // At 3.45 miles from the pickup, Arrived stays disabled.
        assertFalse(main.findViewById(R.id.acceptedArrivedButton).isEnabled());
    }

    @Test
    public void arrivedStartsTheNoShowCountdownAndNoShowFreesTheDriver() throws Exception {
        toArrived("REQUEST_FARE", 0);
        Button noShow = (Button) main.findViewById(R.id.arrivedNoShowButton);
        // The No show button starts disabled, and its label counts down from 00:02 or 00:01,
        // depending on how much time has already passed. The cancellation fee shows as $5.00.
        assertFalse(noShow.isEnabled());
        assertTrue(noShow.getText().toString().matches("No show\\(00:0[12]\\)"));
        assertEquals("$5.00", text(R.id.arrivedCancelationFeeMessage));

        // Advancing the looper by NO_SHOW_MS is enough to enable the button on the app side.
        idleFor(Duration.ofMillis(NO_SHOW_MS));
        assertTrue(noShow.isEnabled());
        Thread.sleep(NO_SHOW_MS); // the server keeps real time
        noShow.performClick();
        awaitStatusChoice();
    }

    @Test
    public void pickupStartsTheRideUnlessThePassengerCancelled() throws Exception {
        toComplete("REQUEST_FARE", 0);
        assertEquals("1 Main St", text(R.id.completeAddressMessage));

        // The second order is cancelled after arrival. Pickup then sends the driver back to the
        // status choice instead of showing the complete panel.
        cancel(toArrived("REQUEST_FARE", 0));
        tap(R.id.arrivedPickupButton);
        waitFor("the status dialog", OrderFlowTest::statusDialogShowing);
        assertFalse(shows(main, R.id.completeJobRelativeLayout));
    }

    @Test
    public void completeRideFollowsThePaymentType() throws Exception {
        // A PRESET_FARE of 12.5 skips input: the fare panel shows $12.50, and the main layout is
        // hidden.
        toComplete("PRESET_FARE", 12.5);
        tap(R.id.completeRideButton);
        await(R.id.fareRelativeLayout);
        assertEquals("$12.50", text(R.id.fareAmountMessage));
        assertFalse(shows(main, R.id.mainRelativeLayout));

        // A CASH_FARE of 20 shows the info panel, whose legend asks the driver to collect $20.00
        // in cash.
        toComplete("CASH_FARE", 20);
        tap(R.id.completeRideButton);
        await(R.id.infoFareRelativeLayout);
        assertEquals("Collect $20.00 in cash", text(R.id.infoFareLegend));

        // A REQUEST_FARE shows the fare panel plus a dialog holding an EditText for the amount.
        toComplete("REQUEST_FARE", 0);
        tap(R.id.completeRideButton);
        await(R.id.fareRelativeLayout);
        assertNotNull(find(fareDialog().getWindow().getDecorView(), EditText.class));
    }

    @Test
    public void fareDialogSubmitsAPositiveAmountThenResendsTwiceAndCloses() throws Exception {
        toComplete("REQUEST_FARE", 0);
        tap(R.id.completeRideButton);
        AlertDialog dialog = fareDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // Takes the first Button in depth-first order and expects it to be the confirm button.
        Button ok = find(dialog.getWindow().getDecorView(), Button.class);
        ok.performClick();
        // An empty amount leaves the dialog open and sets no checked error.
        assertTrue("empty input keeps the dialog", dialog.isShowing());
        input.setText("0");
        ok.performClick();
        assertTrue(dialog.isShowing());
        // Zero is refused with an error on the field, and the dialog stays open.
        assertEquals("The fare amount should be greater than 0.00", input.getError().toString());
        input.setText("12.5");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("$12.50", text(R.id.fareAmountMessage));

        Button resend = (Button) main.findViewById(R.id.fareAmountButton);
        // Two resends, with attemptsLeft at 1 and then 0. After the first, Resend still shows and
        // Close does not. After the second, only Close remains.
        for (int attemptsLeft = 1; attemptsLeft >= 0; attemptsLeft--) {
            // The fragment is looked up on each pass. The lambda below needs the effectively final
            // local.
            MainFragment fragment = (MainFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
            // A null fareTask is taken to mean the previous send has finished, so each resend
            // starts after it.
            waitFor("the fare sent", () -> fragment.fareTask == null);
            resend.performClick();
            assertEquals(attemptsLeft > 0, shows(main, R.id.fareAmountButton));
            assertEquals(attemptsLeft == 0, shows(main, R.id.fareCloseButton));
        }

        tap(R.id.changeFareAmountButton);
        // Change amount opens a new dialog rather than reshowing the first one.
        assertNotSame(dialog, fareDialog());
        tap(R.id.fareCloseButton);
        awaitStatusChoice();
    }

    @Test
    public void paymentReceivedFromInfoPanelOrCashButton() throws Exception {
        toComplete("CASH_FARE", 20);
        tap(R.id.completeRideButton);
        await(R.id.infoFareRelativeLayout);
        tap(R.id.infoFareButton);
        awaitStatusChoice();
        // Answers the status dialog with Available before the second ride is pushed.
        click(ShadowDialog.getLatestDialog(), R.id.status_available_button);

        toComplete("PRESET_FARE", 15);
        tap(R.id.completeRideButton);
        await(R.id.fareRelativeLayout);
        // The cash-payment button stays hidden until a payment-cash-event push arrives.
        assertFalse(shows(main, R.id.fareCashPaymentButton));
        push("event", "payment-cash-event");
        assertTrue(shows(main, R.id.fareCashPaymentButton));
        MainFragment fragment = (MainFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for the fare send to finish before tapping cash payment.
        waitFor("the fare sent", () -> fragment.fareTask == null);
        tap(R.id.fareCashPaymentButton);
        await(R.id.waitingJobRelativeLayout);
        assertTrue(statusDialogShowing());
    }

    @Test
    public void passengerCancelShowsDialogWhoseOkAsksForStatus() throws Exception {
        long id = pushOrder("REQUEST_FARE", 0);
        push("event", "cancel-pickup-event", "order_id", String.valueOf(id));
        // Two cancel pushes for the same order. The second one's dialog must replace the first,
        // which is then no longer showing.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        push("event", "cancel-pickup-event", "order_id", String.valueOf(id));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse("a new cancel replaces the shown one", first.isShowing());
        assertEquals("The passenger cancelled the pickup.", shadowOf(dialog).getMessage().toString());
        // Pressing OK on the cancel alert leads to the status choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitStatusChoice();
    }

    @Test
    public void tasksThatCannotReachTheServerShowTheRequestError() throws Exception {
        pushOrder("REQUEST_FARE", 0);
        // With the server stopped, every request the app makes fails.
        server.stop();
        idleFor(Duration.ofSeconds(31)); // the review times out: RejectJobTask
        AlertDialog failure = null;
        // The 0 entry means no tap: the first failure expected is the one from the review timeout.
        // Each later id triggers one more request.
        int[] buttons = {0, R.id.reviewJobRelativeLayout, R.id.acceptedArrivedButton, R.id.arrivedNoShowButton,
                R.id.arrivedPickupButton, R.id.completeRideButton, R.id.fareAmountButton, R.id.infoFareButton};
        for (int button : buttons) {
            if (button != 0) {
                // Forced on, because some of these buttons are disabled in the current state.
                // Otherwise performClick would not run their handlers.
                main.findViewById(button).setEnabled(true);
                tap(button);
            }
            // Passing the previous failure makes each pass wait for a new alert, not the one
            // already dismissed.
            failure = awaitAlert(failure);
            assertEquals(main.getString(R.string.send_request_error), shadowOf(failure).getMessage().toString());
            // Dismisses the alert so the next tap starts from a clear screen.
            failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // A new server is started so that tearDown has a running server to stop.
        server = startServer();
    }
}
