/*
 * Reports that the passenger did not show up and, on success, returns the driver to available.
 * sendNoShow calls DriverApi.noShowPassenger in the background with the hack value, pin and order
 * id. handleNoShow then clears owner.noShowTask and dismisses the progress dialog from
 * onPreExecute. Finally it either calls goAvailable(true) or shows an alert with the server's
 * message or the generic one.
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

class NoShowTask extends AsyncTask {
	final MainFragment owner;
	private ProgressDialog progressDialog;
	private String message;
	/**
	 * Starts true, so a null response from noShowPassenger is treated as success.
	 */
	private boolean success = true;

	NoShowTask(MainFragment mainFragment) {
		owner = mainFragment;
	}

	protected Void sendNoShow(Void[] params) {
		try {
			JSONObject noShowResult = DriverApi.getInstance().noShowPassenger(
					owner.getResources().getString(R.string.server_url),
					owner.hackValue, owner.pin, owner.orderId);
			if (noShowResult != null) {
				// A missing status key throws and lands in the catch, which marks the task failed.
				success = noShowResult.getBoolean("status");
				if (!noShowResult.isNull("serverMessage")) {
					message = noShowResult.getString("serverMessage");
				}
			}
		} catch (Exception e) {
			success = false;
			message = owner.getString(R.string.send_request_error);
			Log.e("Ehail Driver App", message, e);
		}
		return null;
	}

	protected void handleNoShow(Void result) {
		owner.noShowTask = null;
		progressDialog.dismiss();

		if (!success) {
			new AlertDialog.Builder(owner.listener.getActivity())
					.setMessage(
							TextUtils.isEmpty(message) ? owner
									.getString(R.string.send_request_error)
									: message)
					.setCancelable(false)
					.setPositiveButton("OK", new NoShowDialogListener(this)).create()
					.show();
		} else {
			owner.goAvailable(true);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendNoShow(null);
	}

	@Override
	protected void onCancelled() {
		owner.noShowTask = null;
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleNoShow((Void) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(owner.listener.getActivity());
		progressDialog.setMessage(owner.getString(R.string.no_show_progress));
		progressDialog.show();
	}
}
