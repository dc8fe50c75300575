/*
 * Sends the driver's acceptance of the current order off the UI thread and reports the outcome.
 * onPreExecute shows a progress dialog, and doInBackground calls DriverApi.acceptOrder with the
 * fragment's credentials, position and route figures. onPostExecute or onCancelled then clears
 * owner.acceptOrderTask and dismisses the dialog. Success shows the accepted view; failure shows a
 * non-cancelable alert with the server's message or a generic error.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.service.DriverApi;
import com.garbezo.ehaildriverapp.util.FormatUtils;

import org.json.JSONObject;

class AcceptOrderTask extends AsyncTask {
	final MainFragment owner;
	private ProgressDialog progressDialog;
	private String message;
	/**
	 * Starts true, so a null response from acceptOrder counts as success. Only a false status or
	 * an exception clears it.
	 */
	private boolean success = true;

	AcceptOrderTask(MainFragment mainFragment) {
		owner = mainFragment;
	}

	protected Void acceptOrder(Void[] params) {
		try {
			// Without a route the server receives 0 miles and 0 seconds. A null owner.location
			// throws here and ends in the catch as a failure.
			double distanceMiles = (owner.route == null ? 0
					: FormatUtils.metersToMiles(owner.route.getDistance()));
			int duration = (owner.route == null ? 0 : owner.route
					.getDuration());
			JSONObject acceptResult = DriverApi.getInstance().acceptOrder(
					owner.getResources().getString(R.string.server_url),
					owner.hackValue, owner.pin, owner.medal, owner.orderId,
					owner.location.getLatitude(),
					owner.location.getLongitude(), duration, distanceMiles);
			if (acceptResult != null) {
				success = acceptResult.getBoolean("status");
				if (!acceptResult.isNull("serverMessage")) {
					message = acceptResult.getString("serverMessage");
				}
			}
		} catch (Exception e) {
			message = owner.getString(R.string.send_request_error);
			Log.e("Ehail Driver App", message, e);
			success = false;
		}
		return null;
	}

	protected void handleResult(Void result) {
		// Releases the fragment's reference to this finished task before any UI is shown.
		owner.acceptOrderTask = null;
		progressDialog.dismiss();

		if (!success) {
			new AlertDialog.Builder(owner.listener.getActivity())
					.setMessage(
							TextUtils.isEmpty(message) ? owner
									.getString(R.string.send_request_error)
									: message)
					.setCancelable(false)
					.setPositiveButton("OK", new AcceptOrderDialogListener(this))
					.create().show();
		} else {
			owner.showAccepted();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return acceptOrder(null);
	}

	@Override
	protected void onCancelled() {
		owner.acceptOrderTask = null;
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Void) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(owner.listener.getActivity());
		progressDialog.setMessage(owner
				.getString(R.string.accept_order_progress));
		progressDialog.show();
	}
}
