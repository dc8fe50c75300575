/*
 * Reports the driver's arrival at the pickup through DriverApi.driverArrived in the background,
 * then updates the fragment. onPreExecute shows a progress dialog, and checkArrival returns
 * whether the call and its parsing succeeded. handleArrival then shows either the arrived state
 * with the no-show timeout or an alert with the server or generic message.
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

class ArrivedTask extends AsyncTask {
	final MainFragment owner;
	private ProgressDialog progressDialog;
	private String message;
	/**
	 * Boxed, so it stays null when the response is null. showArrived then receives null.
	 */
	private Long invisibleTimeout;

	ArrivedTask(MainFragment mainFragment) {
		owner = mainFragment;
	}

	protected Boolean checkArrival(Void[] params) {
		boolean ok = false;
		try {
			JSONObject driverArrivedResult = DriverApi.getInstance()
					.driverArrived(
							owner.getResources().getString(R.string.server_url),
							owner.hackValue, owner.pin, owner.medal,
							owner.orderId);
			if (driverArrivedResult != null) {
				if (!driverArrivedResult.isNull("serverMessage"))
					message = driverArrivedResult.getString("serverMessage");
				// getLong throws if noShowInvisibleTimeout is absent. Control then goes to the
				// catch, which replaces any serverMessage already read with the generic error.
				invisibleTimeout = driverArrivedResult
						.getLong("noShowInvisibleTimeout");
			}
			// No status field is read: a null response, or one parsed without an exception, counts
			// as arrived.
			ok = true;
		} catch (Exception e) {
			message = owner.getString(R.string.send_request_error);
			Log.e("Ehail Driver App", message, e);
		}
		return ok;
	}

	protected void handleArrival(Boolean arrivedResult) {
		// Clears arrivedTask, which is where ArrivedClickListener stores this task.
		owner.arrivedTask = null;
		progressDialog.dismiss();

		if (!arrivedResult) {
			new AlertDialog.Builder(owner.listener.getActivity())
					.setMessage(
							TextUtils.isEmpty(message) ? owner
									.getString(R.string.send_request_error)
									: message)
					.setCancelable(false)
					.setPositiveButton("OK", new ArrivedDialogListener(this))
					.create().show();
		} else {
			owner.showArrived(invisibleTimeout);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkArrival((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		owner.arrivedTask = null;
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleArrival((Boolean)result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(owner.listener.getActivity());
		progressDialog.setMessage(owner.getString(R.string.arrived_progress));
		progressDialog.show();
	}
}
