package com.garbezo.ehaildriverapp.driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.service.DriverApi;

import org.json.JSONObject;

/**
 * Sends the preset fare for the current order in the background and reports failure in a dialog.
 * Success shows nothing.
 */
class SubmitFareTask extends AsyncTask<Void, Void, Void> {
    final MainFragment activity;
    private String serverMessage;
    private boolean success = true;
    private ProgressDialog progressDialog;

    SubmitFareTask(MainFragment mainFragment) {
        activity = mainFragment;
    }

    protected Void submitFare(Void... params) {

        try {
            JSONObject result = DriverApi.getInstance().submitFare(
                    activity.getResources().getString(R.string.server_url),
                    activity.hackValue, activity.pin, activity.medal,
                    activity.presetFare,
                    activity.orderId);


            // A null result leaves success true, so nothing is shown.
            if (result != null) {
                success = result.getBoolean("status");
                if (!result.isNull("serverMessage")) {
                    serverMessage = result.getString("serverMessage");
                }

            }

        } catch (Exception e) {
            // Any exception, including a missing "status" key, ends up here as a failure with the
            // generic message.
            success = false;
            serverMessage = activity.getString(R.string.send_request_error);
            Log.e("Ehail Driver App", serverMessage, e);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return submitFare(params);
    }

    @Override
    protected void onCancelled() {
        activity.fareTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity.listener.getActivity());
        progressDialog.setMessage(activity.getString(R.string.submit_fare_progress));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    /**
     * fareTask is cleared first so another submit is allowed, whatever the outcome.
     */
    protected void showResult(Void result) {
        activity.fareTask = null;
        progressDialog.dismiss();
        if (!success) {

            // If serverMessage is empty, the generic error text is shown instead.
            new AlertDialog.Builder(activity.listener.getActivity())
                    .setMessage(TextUtils.isEmpty(serverMessage) ? activity.getString(R.string.send_request_error) : serverMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new SubmitFareDialogListener(this))
                    .create().show();
        }
    }
}
