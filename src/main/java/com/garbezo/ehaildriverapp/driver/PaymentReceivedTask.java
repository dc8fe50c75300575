/*
 * Sends the payment-received notice for the current order in the background, then frees the
 * driver. onPostExecute and onCancelled both dismiss the progress dialog from onPreExecute and
 * clear owner.paymentReceivedTask. After a completed request the driver goes available either way:
 * directly on success, or through the alert's OK button on failure.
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

class PaymentReceivedTask extends AsyncTask {
	final MainFragment owner;
	private ProgressDialog progressDialog;
	private String message;
	/**
	 * Starts true, so a null response from paymentReceived is handled as success.
	 */
	private boolean success = true;

	PaymentReceivedTask(MainFragment mainFragment) {
		owner = mainFragment;
	}

	protected Void sendPaymentReceived(Void[] params) {
		try {
			JSONObject paymentResult = DriverApi.getInstance()
					.paymentReceived(
							owner.getResources().getString(R.string.server_url),
							owner.hackValue, owner.pin, owner.orderId);
			if (paymentResult != null) {
				// A false status or any exception, including a missing status key, leads to the
				// alert.
				success = paymentResult.getBoolean("status");
				if (!paymentResult.isNull("serverMessage")) {
					message = paymentResult.getString("serverMessage");
				}
			}
		} catch (Exception e) {
			success = false;
			message = owner.getString(R.string.send_request_error);
			Log.e("Ehail Driver App", message, e);
		}

		return null;
	}

	protected void handlePaymentReceived(Void result) {
		owner.paymentReceivedTask = null;
		progressDialog.dismiss();

		if (!success) {
			new AlertDialog.Builder(owner.listener.getActivity())
					.setMessage(
							TextUtils.isEmpty(message) ? owner
									.getString(R.string.send_request_error)
									: message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new PaymentReceivedDialogListener(this)).create()
					.show();
		} else {
			owner.goAvailable(true);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendPaymentReceived(null);
	}

	@Override
	protected void onCancelled() {
		owner.paymentReceivedTask = null;
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		handlePaymentReceived((Void) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(owner.listener.getActivity());
		progressDialog.setMessage(owner
				.getString(R.string.payment_received_progress));
		progressDialog.show();
	}
}
