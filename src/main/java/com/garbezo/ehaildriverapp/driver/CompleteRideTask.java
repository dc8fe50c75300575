/*
 * Tells the server the current ride is finished and picks the next screen from the reply.
 * completeRide calls DriverApi.completeRide in the background and stores the status, message,
 * action and fare. handleRideCompleted then clears owner.completeRideTask and dismisses the
 * progress dialog opened in onPreExecute. On failure an alert shows the server's message or the
 * generic one.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.service.DriverApi;

import org.json.JSONObject;

class CompleteRideTask extends AsyncTask {
	final MainFragment owner;
	private ProgressDialog progressDialog;
	private String message;
	private String action;
	private double fare;
	private boolean success = true;

	CompleteRideTask(MainFragment mainFragment) {
		owner = mainFragment;
	}

	protected Void completeRide(Void[] params) {
		try {
			JSONObject completeResponse = DriverApi.getInstance().completeRide(
					owner.getResources().getString(R.string.server_url),
					owner.hackValue, owner.pin, owner.medal,
					owner.location.getLatitude(),
					owner.location.getLongitude(), owner.orderId);
			if (completeResponse != null) {
				success = completeResponse.getBoolean("status");
				if (!completeResponse.isNull("serverMessage")) {
					message = completeResponse.getString("serverMessage");
				}
				// action and fare are required. If either is missing, getString or getDouble
				// throws and the call is treated as failed, even when status was true.
				action = completeResponse.getString("action");
				fare = completeResponse.getDouble("fare");
			}
		} catch (Exception e) {
			message = owner.getString(R.string.send_request_error);
			Log.e("Ehail Driver App", message, e);
			success = false;
		}
		return null;
	}

	protected void handleRideCompleted(Void result) {
		owner.completeRideTask = null;
		progressDialog.dismiss();

		if (!success) {
			new AlertDialog.Builder(owner.listener.getActivity())
					.setMessage(
							TextUtils.isEmpty(message) ? owner
									.getString(R.string.send_request_error)
									: message)
					.setCancelable(false)
					.setPositiveButton("OK", new CompleteRideDialogListener(this)).create()
					.show();
		} else {
			// REQUEST_FARE and PRESET_FARE show the fare screen with the parsed amount. CASH_FARE
			// shows the server message on the info fare screen. Any other action, including null
			// from a null response, returns the driver to available.
			if ("REQUEST_FARE".equals(action) || "PRESET_FARE".equals(action)) {
				owner.showFare(action, fare);
			} else if ("CASH_FARE".equals(action)) {
				owner.infoFareLegend.setText(message);
				owner.showInfoFare();
			} else {
				owner.goAvailable(true);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return completeRide(null);
	}

	@Override
	protected void onCancelled() {
		owner.completeRideTask = null;
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleRideCompleted((Void) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(owner.listener.getActivity());
		progressDialog.setMessage(owner
				.getString(R.string.complete_ride_progress));
		progressDialog.show();
	}
}
