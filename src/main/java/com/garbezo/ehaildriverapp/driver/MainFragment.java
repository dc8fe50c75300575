/*
 * Drives the driver's ride screen through its states: waiting for a job, busy, reviewing an
 * offered job, accepted, arrived, ride in progress, fare entry and fare info. Each show method
 * hides every state panel but one and toggles the map and status bar. Some of them also change the
 * driver status, and that change immediately posts coordinates through PostCoordinateService.
 * Helper listeners, receivers, timers and tasks each hold this fragment and read or write its
 * package-private fields, such as the running-task slots and fareAttempts. The lifecycle order
 * matters: onAttach sets listener, and onCreateView reads arguments, finds views, wires listeners,
 * starts location polling and registers receivers. onResume and onPause pair the coordinates
 * receiver with a five-minute busy timeout, and onDestroyView undoes the rest.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.garbezo.ehaildriverapp.ActivityCallbacks;
import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.StatusDialog;
import com.garbezo.ehaildriverapp.StatusListener;
import com.garbezo.ehaildriverapp.directions.Route;
import com.garbezo.ehaildriverapp.model.DriverStatus;
import com.garbezo.ehaildriverapp.service.LocationCallback;
import com.garbezo.ehaildriverapp.service.LocationManagerBroadcastReceiver;
import com.garbezo.ehaildriverapp.service.PostCoordinateService;
import com.garbezo.ehaildriverapp.util.FareInputFilter;
import com.garbezo.ehaildriverapp.util.FormatUtils;

public class MainFragment extends Fragment {

		
	private static final String DEBUG_TAG = "Ehail Driver App";
	/**
	 * Local broadcast actions registered in onCreateView; a third action, cancel-pickup-event, is
	 * written there as a literal.
	 */
	private static final String CASH_PAYMENT = "payment-cash-event";
	private static final String ADDRESS_UPDATE = "update-address-event";
	
	/**
	 * Keys of the fragment arguments read in onCreateView; the cancelation fee is read as a float
	 * that defaults to 0 when absent.
	 */
	private static final String HACK = "HACK";
	private static final String MEDAL = "MEDAL";
	private static final String PIN = "PIN";
	private static final String REGISTRATION_ID = "REGISTRATION_ID";
	private static final String CANCELATION_FEE = "CANCELATION_FEE";
	   
	/**
	 * Latest device location; sendCoordinates posts latitude and longitude 0 while this is null.
	 */
	Location location;
	/**
	 * Status sent with every coordinate post; onCreateView starts it at BUSY, and sendCoordinates
	 * calls toString on it, so it must be set before any post.
	 */
	private DriverStatus status;
	float arrivedDistance;
	
	/**
	 * Shown with a leading dollar sign in the accepted and arrived panels.
	 */
	private float cancelationFee;
	/**
	 * Current order details; goAvailable clears address and position when the driver goes back to
	 * waiting.
	 */
	String address;
	LatLng position;
	long orderId;
	String phone;
	
	/**
	 * Driver credentials from the arguments, attached to every coordinate post.
	 */
	String hackValue;
	String pin;
	String medal;
	private String registrationId;
	
	private MapView mapView;	
	GoogleMap map;
	
	private LocationManagerBroadcastReceiver locationReceiver;
	
	ActivityCallbacks listener;
	
	private View mapShadow;
	
	private View mapLayout;
	private View statusLayout;
	private View fareView;
	private View mainLayout;
	Button fareAmountButton;
	Button changeFareButton;
	private TextView fareTitleMessage;
	private TextView clientFareMessage;
	
	private View busyView;
	View reviewView;
	View acceptedView;
	View arrivedView;
	private View completeView;
	private View infoFareLayout;
	View waitingJobView;
	
	ImageView waitStatusImage;
	TextView infoFareLegend;
	
	private Button waitingBusyButton;
	private Button busyAvailableButton;
	
	Button fareCloseButton;
	Button fareCashButton;
	
	Route route;
	/**
	 * Running background tasks; a null slot lets acceptOrder and the fare and payment listeners
	 * start a new task, so duplicates are blocked only while a slot holds a task.
	 */
	PaymentReceivedTask paymentReceivedTask;
	SubmitFareTask fareTask;
	AcceptOrderTask acceptOrderTask;	

	/**
	 * Set by showFare only for the PRESET_FARE type; other fare types leave the previous value.
	 */
	float presetFare;
	
	RejectJobTask rejectJobTask;
	CompleteRideTask completeRideTask;
	NoShowTask noShowTask;
	/**
	 * Reset to 2 by showFare; FareResendClickListener decrements it and hides the fare buttons
	 * once it reaches zero.
	 */
	int fareAttempts;
	
	/**
	 * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroyView;
	 * updateReceiver is instead registered with the activity only between onResume and onPause.
	 */
	private BroadcastReceiver addressReceiver = new OrderInfoReceiver(this);
	private BroadcastReceiver paymentReceiver = new CashPaymentReceiver(this);
	private BroadcastReceiver cancelPickupReceiver = new CancelPickupReceiver(this);
	private BroadcastReceiver updateReceiver;
	
	private StatusListener dialogListener = new StatusChangeListener(this);	
	private Animation blinkAnimation;
		
	/**
	 * Created in each onPause to post busyRunnable later; onResume removes the pending callback,
	 * and onDestroyView removes it and drops the handler.
	 */
	private Handler handler;
	private Runnable busyRunnable = new BusyRunnable(this);
	
	private LocationCallback locationListener = new LocationUpdateListener(this);
	
	SuccessfulPickupTask successfulPickupTask;
	ArrivedTask arrivedTask;
	/**
	 * Started when a job is shown for review and cancelled on accept and in onDestroyView.
	 */
	private CountDownTimer rejectTimer;
	/**
	 * Created only when showArrived gets a remaining time, so it stays null until then, hence the
	 * null check in onDestroyView.
	 */
	CountDownTimer arrivedTimer;
	
	public MainFragment() {
		// Fades from transparent to opaque over 1000 ms after a 20 ms offset, then reverses and
		// repeats forever; the one instance is shared by the wait status image and the review
		// title.
		blinkAnimation = new AlphaAnimation(0.0f, 1.0f);	
		blinkAnimation.setDuration(1000);
		blinkAnimation.setStartOffset(20);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
	}
	
	/**
	 * Every status change made through here posts coordinates at once, so the new status is sent
	 * without waiting for the next polling alarm.
	 */
	private void setStatus(DriverStatus status) {
		this.status = status;
		
		sendCoordinates();		
	}
	
	/**
	 * Static bridge so helper classes can call the private setStatus on a given fragment.
	 */
	static void setStatus(MainFragment fragment, DriverStatus status) {
		fragment.setStatus(status);
	}
	
	/**
	 * Shows the arrived panel over the map, fills in the address and fee, and starts a route
	 * lookup for distance and expected time. When missingMilliseconds is given, the no-show button
	 * is disabled and a countdown of that length with one-second ticks starts; with null, neither
	 * the button nor any timer is touched.
	 */
	void showArrived(Long missingMilliseconds) {
		mainLayout.setVisibility(View.VISIBLE);
		
		waitingJobView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.VISIBLE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		
		mapLayout.setVisibility(View.VISIBLE);
		waitingBusyButton.setVisibility(View.GONE);
						
		((TextView)(getView().findViewById(R.id.arrivedAddressMessage))).setText(address);
		((TextView)getView().findViewById(R.id.arrivedCancelationFeeMessage)).setText("$" + FormatUtils.formatMoney(cancelationFee));
		
		new RouteTask(this, (TextView) getView().findViewById(R.id.arrivedDistanceMessage), (TextView) getView().findViewById(R.id.arrivedExpectedTimeMessage)).execute((String) null);
		
		if (missingMilliseconds != null) {
			arrivedView.findViewById(R.id.arrivedNoShowButton).setEnabled(false);			
			arrivedTimer = new NoShowCountdownTimer(this, missingMilliseconds, 1000L);
			arrivedTimer.start();
		}		
	}	
	
	/**
	 * Switches to the full-screen fare panel, with the main layout and map hidden, the resend and
	 * change buttons shown, and close and cash hidden. A PRESET_FARE amount is stored, displayed
	 * and submitted at once; any other type opens the manual entry dialog instead.
	 */
	final void showFare(String fareType, double fareAmount) {
		
		mainLayout.setVisibility(View.GONE);
		
		waitingJobView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.VISIBLE);
		
		fareTitleMessage.setVisibility(View.GONE);
		fareCloseButton.setVisibility(View.GONE);
		fareCashButton.setVisibility(View.GONE);
				
		mapLayout.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		
		fareAmountButton.setVisibility(View.VISIBLE);
		changeFareButton.setVisibility(View.VISIBLE);
		
		((TextView)getView().findViewById(R.id.fareOrderIdMessage)).setText(String.valueOf(orderId));		
		fareCloseButton.setText(getString(R.string.fareAmountCancelButton));
		clientFareMessage.setText("");
		
		// With 2 attempts, the first resend leaves 1 and keeps the fare buttons; the second leaves
		// 0, hides them and shows the close button.
		fareAttempts = 2;
	    
		if ("PRESET_FARE".equals(fareType)) {
			
			presetFare = (float)fareAmount;
			
			((TextView) getView().findViewById(R.id.fareAmountMessage))
					.setText("$" + FormatUtils.formatMoney(fareAmount));
			
			fareTask = new SubmitFareTask(this);
			fareTask.execute((Void) null);
			
		} else {			
			showFareDialog();
		}
	}
	
	/**
	 * Leaves only the busy panel visible, with the main layout, map and status bar hidden; the
	 * driver status is not changed here.
	 */
	final void showBusy() {
		
		mainLayout.setVisibility(View.GONE);
		
		waitingJobView.setVisibility(View.GONE);		
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		
		mapLayout.setVisibility(View.GONE);
		busyView.setVisibility(View.VISIBLE);
		statusLayout.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * Same hiding as showBusy, but the info-fare panel is shown; its button starts the
	 * payment-received task.
	 */
	final void showInfoFare() {
		
		mainLayout.setVisibility(View.GONE);
		
		waitingJobView.setVisibility(View.GONE);		
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		
		mapLayout.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		statusLayout.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Marks the driver INREVIEW, which posts coordinates, then shows the offered job over the map.
	 * The phone row appears only for a non-empty phone. The title blinks, the notification sound
	 * plays and the reject countdown starts, so rejectTimer must already exist from onCreateView.
	 */
	final void showReview() {
		setStatus(DriverStatus.INREVIEW);
		
		mainLayout.setVisibility(View.VISIBLE);
		waitingJobView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		reviewView.setVisibility(View.VISIBLE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
		statusLayout.setVisibility(View.VISIBLE);		
		waitingBusyButton.setVisibility(View.GONE);
		
		getView().findViewById(R.id.reviewPhoneLinearLayout).setVisibility(!TextUtils.isEmpty(phone) ? 
				View.VISIBLE : View.GONE);
		((TextView) getView().findViewById(R.id.reviewPhoneMessage)).setText(phone != null ? phone : "");

		getView().findViewById(R.id.reviewJobTitleMessage).setAnimation(blinkAnimation);
		
		((TextView)getView().findViewById(R.id.reviewAddressMessage)).setText(address);		
		listener.playNotificationSound();
		
		rejectTimer.start();
		
		// Only the distance is filled here; the expected-time view is passed as null.
		new RouteTask(this, (TextView) getView().findViewById(R.id.reviewDistanceMessage), null).execute((String) null);		
		
	}
	
	/**
	 * Marks BOOKED, which posts coordinates, clears the loading indicator and shows the accepted
	 * panel with its arrived button disabled on every call.
	 */
	final void showAccepted() {
		setStatus(DriverStatus.BOOKED);
		
		mainLayout.setVisibility(View.VISIBLE);
		listener.setLoading(false);
		waitingJobView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.VISIBLE);
		
		acceptedView.findViewById(R.id.acceptedArrivedButton).setEnabled(false);
		
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
		waitingBusyButton.setVisibility(View.GONE);
						
		((TextView)(getView().findViewById(R.id.acceptedAddressMessage))).setText(address);
		((TextView)getView().findViewById(R.id.acceptedCancelationFeeMessage)).setText("$" + FormatUtils.formatMoney(cancelationFee));
		
		new RouteTask(this, (TextView) getView().findViewById(R.id.acceptedDistanceMessage), (TextView) getView().findViewById(R.id.acceptedExpectedTimeMessage)).execute((String) null);
		
	}
	
	/**
	 * Shows the ride panel and resets its chronometer to the current elapsed real time, so each
	 * call restarts the displayed ride time from zero.
	 */
	final void showComplete() {
		mainLayout.setVisibility(View.VISIBLE);
		waitingJobView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.VISIBLE);
		fareView.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
		waitingBusyButton.setVisibility(View.GONE);
		
		final Chronometer chronometer = (Chronometer) completeView.findViewById(R.id.completeChronometer);
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
		
		((TextView)(getView().findViewById(R.id.completeAddressMessage))).setText(address);
		
		new RouteTask(this, (TextView) getView().findViewById(R.id.completeDistanceMessage), null).execute((String) null);
		
	}	
	
	/**
	 * Builds a non-cancelable dialog in code: a shadow divider, a prompt, a decimal number input
	 * limited by FareInputFilter, and an OK button. The keyboard is forced open. The OK button's
	 * FareConfirmListener receives the input and the dialog; the dialog itself sets no other
	 * button.
	 */
	final void showFareDialog() {
		 
		AlertDialog.Builder fareAlertDialog = new AlertDialog.Builder(listener.getActivity());
		
		// divider
		View dividerView = new View(listener.getActivity());
		// LinearLayout.LayoutParams sizes are raw pixels, so the divider is 8 pixels high whatever
		// the screen density.
		LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 8);
		
		dividerView.setBackgroundResource(R.drawable.shadow);
		dividerView.setLayoutParams(dividerLayoutParams);			
 
		// Add a button and input text
		Button inputButton = new Button(listener.getActivity());
		final EditText input = new EditText(listener.getActivity());
		
		input.setFilters(new InputFilter[]{new FareInputFilter()});
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.requestFocus();
		
		TextView tv = new TextView(listener.getActivity()); 
		tv.setText(getString(R.string.enterFareDialogMessage));
		LayoutParams tvLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvLayoutParams.setMargins(10,10,10,0);
		
		tv.setLayoutParams(tvLayoutParams);
		tv.setTextAppearance(listener.getActivity(), android.R.style.TextAppearance_Medium);
		
		
		// button params
		inputButton.setText(android.R.string.ok);
		LayoutParams buttonParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		buttonParams.setMargins(10, 0, 10, 10);		
		
		inputButton.setLayoutParams(buttonParams);
		inputButton.setBackgroundResource(R.drawable.button_yellow_color);
 
		// The input takes the button's margins (10, 0, 10, 10).
		input.setLayoutParams(buttonParams);
		
		
		LinearLayout alertLayout = new LinearLayout(listener.getActivity());
		alertLayout.setOrientation(LinearLayout.VERTICAL);
		
		alertLayout.addView(dividerView);
		alertLayout.addView(tv);
		alertLayout.addView(input);
		alertLayout.addView(inputButton);		
		
		fareAlertDialog.setView(alertLayout);
 
		// Back presses and outside taps will not dismiss the dialog.
		fareAlertDialog.setCancelable(false);
		
		final AlertDialog alertDialog = fareAlertDialog.show();
		
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);				
 
        inputButton.setOnClickListener(new FareConfirmListener(this, input, alertDialog));
		
	}
	
	/**
	 * Cancels the reject countdown first, so it cannot fire during acceptance. It then starts
	 * AcceptOrderTask only if none is stored. Repeated taps or map clicks still cancel the timer
	 * but start nothing more.
	 */
	final void acceptOrder() {
		
		rejectTimer.cancel();
		
		if (acceptOrderTask == null) {
			acceptOrderTask = new AcceptOrderTask(this);
			acceptOrderTask.execute((Void) null);
				
		}		
		
	}
	
	/**
	 * Re-runs the route lookup for whichever of the accepted, arrived or complete panels is
	 * visible, checked in that order; with none visible it does nothing.
	 */
	final void refreshDistance() {
		if (acceptedView.getVisibility() == View.VISIBLE) {
			new RouteTask(this, (TextView) getView().findViewById(R.id.acceptedDistanceMessage), (TextView) getView().findViewById(R.id.acceptedExpectedTimeMessage)).execute((String) null);
		} else if (arrivedView.getVisibility() == View.VISIBLE) {
			new RouteTask(this, (TextView) getView().findViewById(R.id.arrivedDistanceMessage), (TextView) getView().findViewById(R.id.arrivedExpectedTimeMessage)).execute((String) null);
		} else if (completeView.getVisibility() == View.VISIBLE) {
			new RouteTask(this, (TextView) getView().findViewById(R.id.completeDistanceMessage), null).execute((String) null);
		}
	}

	/**
	 * The resource value is in seconds and is multiplied to milliseconds, so 30 would give a 30000
	 * ms alarm interval.
	 */
	private void startPolling() {
		
		locationReceiver.scheduleRepeatingAlarm(listener.getActivity(), 
				listener.getActivity().getResources().getInteger(R.integer.coordinates_polling_timeout) * 1000);
        
	}
	
	/**
	 * Starts PostCoordinateService with credentials, status and position, and needs listener from
	 * onAttach. The ternaries promote 0 to double, so latitude and longitude are always double
	 * extras, 0.0 when no location is known.
	 */
	final void sendCoordinates() {
			
		final Intent intent = new Intent(listener.getActivity(), PostCoordinateService.class);		
		intent.putExtra("hack", hackValue);
		intent.putExtra("pin", pin);
		intent.putExtra("medal", medal);
		intent.putExtra("status", status.toString());
		intent.putExtra("latitude", location == null ? 0 : location.getLatitude());
		intent.putExtra("longitude", location == null ? 0 : location.getLongitude());
		intent.putExtra("registration_id", registrationId);
		
		listener.getActivity().startService(intent);
		
	}
	
	public Location getLocation() {
		return location;
	}
	
	/**
	 * Returns to the waiting panel, clears the map and the order address and position, and shows
	 * loading. With redirect, status becomes BUSY, which is posted at once, and the status dialog
	 * reopens. Without it, status is set to AVAILABLE directly, bypassing setStatus so nothing is
	 * posted now, and the location alarm is cancelled and rescheduled.
	 */
	public void goAvailable(boolean redirect) {
		
		mainLayout.setVisibility(View.VISIBLE);
		waitStatusImage.setImageResource(R.drawable.red);
		listener.setLoading(true);
		
		map.clear();
			
		address = null;
		position = null;
		
		waitingJobView.setVisibility(View.VISIBLE);
		reviewView.setVisibility(View.GONE);
		acceptedView.setVisibility(View.GONE);
		arrivedView.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
		fareView.setVisibility(View.GONE);
		busyView.setVisibility(View.GONE);
		infoFareLayout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
		mapShadow.setVisibility(View.VISIBLE);
		
		statusLayout.setVisibility(View.VISIBLE);		
		waitingBusyButton.setVisibility(View.VISIBLE);	
		
		if (redirect) {			
			setStatus(DriverStatus.BUSY);		
			new StatusDialog(listener.getActivity(), dialogListener).show();
		} else {
			
			status = DriverStatus.AVAILABLE;
			locationReceiver.cancelAlarm(listener.getActivity());
			startPolling();	
			
		}			
				
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);			
	}
	
	/**
	 * Fails fast with a clearer message if the host activity does not implement ActivityCallbacks,
	 * since nearly every method here goes through listener.
	 */
	@Override 
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {	
	      listener = (ActivityCallbacks) activity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString() + " must implement ActivityCallbacks");
	    }
	}		
	
	/**
	 * Order matters here. listener from onAttach is needed for map initialization and the
	 * activity. Views must be found before their listeners are attached. rejectTimer and
	 * locationReceiver must exist before startPolling, and the status dialog is shown last, once
	 * everything is wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(
				R.layout.fragment_main, container, false);
		
		// Needed before any coordinate post, because sendCoordinates calls toString on the status.
		status = DriverStatus.BUSY;
		
		MapsInitializer.initialize(listener.getActivity());
		
		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.distance_for_arrived_enable, typedValue, true);	
		arrivedDistance = typedValue.getFloat();
		
		mapView = (MapView) rootView.findViewById(R.id.mapView);
		// MapView needs onCreate with the saved state; this fragment also forwards onResume,
		// onPause, onLowMemory and onDestroy to it.
		mapView.onCreate(savedInstanceState);
		
		if (mapView != null) {
			 map = mapView.getMap();
			 map.setOnMapClickListener(new MapClickListener(this));
			 map.setOnMapLongClickListener(new MapLongClickListener(this));
		}
		
		// Arguments must be set on the fragment; Bundle.getString returns null for a missing key.
		hackValue = getArguments().getString(HACK);
		medal = getArguments().getString(MEDAL);
		Log.i(DEBUG_TAG, "medal ======================= " + medal);
		pin = getArguments().getString(PIN);
		registrationId = getArguments().getString(REGISTRATION_ID);
		cancelationFee = getArguments().getFloat(CANCELATION_FEE, 0);
				
		String[] list = getResources().getStringArray(R.array.menu_array);		
		
		// The first entry of the menu array becomes the activity title.
		String menuTitle = list[0];
		listener.getActivity().setTitle(menuTitle);

		mainLayout = rootView.findViewById(R.id.mainRelativeLayout);
		waitingJobView = rootView.findViewById(R.id.waitingJobRelativeLayout);
		busyView = rootView.findViewById(R.id.busyRelativeLayout);
		reviewView = rootView.findViewById(R.id.reviewJobRelativeLayout);
		acceptedView = rootView.findViewById(R.id.acceptedJobRelativeLayout);
		arrivedView = rootView.findViewById(R.id.arrivedJobRelativeLayout);
		completeView = rootView.findViewById(R.id.completeJobRelativeLayout);
		mapLayout = rootView.findViewById(R.id.mapRelativeLayout);
		fareView = rootView.findViewById(R.id.fareRelativeLayout);
		
		statusLayout = rootView.findViewById(R.id.mainStatusLayout);
				
		infoFareLayout = rootView.findViewById(R.id.infoFareRelativeLayout);
		infoFareLegend = (TextView) infoFareLayout.findViewById(R.id.infoFareLegend);
		
		mapShadow = mapLayout.findViewById(R.id.mapShadow);		
		waitStatusImage = (ImageView) statusLayout.findViewById(R.id.waitJobStatusImage);
		waitStatusImage.setAnimation(blinkAnimation);
		
		waitingBusyButton = (Button) mapLayout.findViewById(R.id.waitingJobBusyButton);
		busyAvailableButton = (Button) busyView.findViewById(R.id.busyAvailableButton);
		
		fareAmountButton = (Button) fareView.findViewById(R.id.fareAmountButton);
		changeFareButton = (Button) fareView.findViewById(R.id.changeFareAmountButton);
		
		fareTitleMessage = (TextView) fareView.findViewById(R.id.fareTitleMessage);
		clientFareMessage = (TextView) fareView.findViewById(R.id.clientFareAmountMessage);
		
		fareCloseButton = (Button) fareView.findViewById(R.id.fareCloseButton);
		fareCashButton = (Button) fareView.findViewById(R.id.fareCashPaymentButton);
		fareCashButton.setOnClickListener(new CashPaymentClickListener(this));
		
		locationReceiver = new LocationManagerBroadcastReceiver();
		// The listener is held statically on the receiver class, so onResume sets it again.
		LocationManagerBroadcastReceiver.setListener(locationListener);
		
		// Length is reject_job_timeout seconds times 1000, ticking once a second.
		rejectTimer = new ReviewCountdownTimer(
				this, listener.getActivity().getResources().getInteger(R.integer.reject_job_timeout) * 1000, 1000L);
		
		startPolling();
		
		updateReceiver = new StatusReceiver(this);
		
		// These receivers are local broadcasts, unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(listener.getActivity()).registerReceiver(paymentReceiver, new IntentFilter(CASH_PAYMENT));
		LocalBroadcastManager.getInstance(listener.getActivity()).registerReceiver(addressReceiver, new IntentFilter(ADDRESS_UPDATE));	
		LocalBroadcastManager.getInstance(listener.getActivity()).registerReceiver(cancelPickupReceiver, new IntentFilter("cancel-pickup-event"));
		
		reviewView.setOnClickListener(new AcceptOrderClickListener(this));
		reviewView.setOnLongClickListener(new AcceptOrderLongClickListener(this));
		
		acceptedView.findViewById(R.id.acceptedArrivedButton).setOnClickListener(new ArrivedClickListener(this));
		
		arrivedView.findViewById(R.id.arrivedPickupButton).setOnClickListener(new SuccessfulPickupClickListener(this));
		arrivedView.findViewById(R.id.arrivedNoShowButton).setOnClickListener(new NoShowClickListener(this));
		arrivedView.findViewById(R.id.arrivedNoShowButton).setOnClickListener(new NoShowConfirmListener(this));
		
		completeView.findViewById(R.id.completeRideButton).setOnClickListener(new CompleteRideClickListener(this));
		
		infoFareLayout.findViewById(R.id.infoFareButton).setOnClickListener(new FareInfoClickListener(this));
		
		fareAmountButton.setOnClickListener(new FareResendClickListener(this));
		changeFareButton.setOnClickListener(new FareChangeClickListener(this));
		waitingBusyButton.setOnClickListener(new BusyClickListener(this));
		busyAvailableButton.setOnClickListener(new AvailableClickListener(this));		
		fareCloseButton.setOnClickListener(new ReturnClickListener(this));			
		
		// Shown on every view creation; the driver's choice is handled by StatusChangeListener.
		new StatusDialog(listener.getActivity(), dialogListener).show();
				
		return rootView;
	}	
	
	/**
	 * Undoes onCreateView: destroys the map view, cancels the location alarm, unregisters the
	 * three local receivers, cancels both timers and drops any pending busyRunnable.
	 * updateReceiver is left alone because onPause has already unregistered it.
	 */
	@Override
	public void onDestroyView() {
		Log.e(DEBUG_TAG, "Main Fragment onDestroy");
		super.onDestroyView();
		mapView.onDestroy();
		
		if (locationReceiver != null) {
			locationReceiver.cancelAlarm(listener.getActivity());
		}	
		
		LocalBroadcastManager.getInstance(listener.getActivity()).unregisterReceiver(addressReceiver);		
		LocalBroadcastManager.getInstance(listener.getActivity()).unregisterReceiver(paymentReceiver);
		LocalBroadcastManager.getInstance(listener.getActivity()).unregisterReceiver(cancelPickupReceiver);
		
		rejectTimer.cancel();		
		
		if (arrivedTimer != null) {			
			arrivedTimer.cancel();
		}
		
		if (handler != null) {
			handler.removeCallbacks(busyRunnable);
			handler = null;
		}
		
	}
	
	@Override    
    public void onLowMemory() {        
        super.onLowMemory();        
        mapView.onLowMemory();    
    }
	
	/**
	 * Schedules busyRunnable after 5 × 60 × 1000 = 300000 ms, five minutes in the background, with
	 * a fresh Handler each time. It also unregisters the coordinates receiver registered in
	 * onResume.
	 */
	@Override
	public void onPause() { 
		super.onPause();
		mapView.onPause();
		Log.d(DEBUG_TAG, "onPause");
		
		handler = new Handler();
		handler.postDelayed(busyRunnable, 5 * 60 * 1000);	
		
		getActivity().unregisterReceiver(updateReceiver);
	}
	
	/**
	 * Reclaims the static location listener and cancels the pending busyRunnable, so returning
	 * within five minutes prevents it. It then registers updateReceiver again.
	 */
	@Override
	public void onResume() { 
		super.onResume();
		mapView.onResume();
		Log.d(DEBUG_TAG, "onResume");
		
		LocationManagerBroadcastReceiver.setListener(locationListener);
		
		if (handler != null) {
			handler.removeCallbacks(busyRunnable);	
		}
		
		final IntentFilter intentFilter = new IntentFilter("coordinates_updated");	    
	    // A filter with the default category matches intents that carry it as well as intents with
	    // no category.
	    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    getActivity().registerReceiver(updateReceiver, intentFilter);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {        
	    super.onSaveInstanceState(outState);      
	}	
	
}
