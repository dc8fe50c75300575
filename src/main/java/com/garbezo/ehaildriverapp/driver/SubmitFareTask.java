/*
 * Submits the fragment's presetFare for its current order in the background, with a progress
 * dialog shown from onPreExecute until showResult or onCancelled. The background step stores only
 * status and serverMessage. showResult then clears fragment.fareTask so a new submission can
 * start, and shows a non-cancelable alert on failure. On success nothing further happens here.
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

class SubmitFareTask extends AsyncTask<Void, Void, Void> {
    final MainFragment fragment;
    private String serverMessage;
    /**
     * Defaults to true, so a null response from submitFare counts as success and no alert is
     * shown.
     */
    private boolean success = true;
    private ProgressDialog progressDialog;

    SubmitFareTask(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    protected Void submitFare(Void... params) {

        try {
            JSONObject result = DriverApi.getInstance().submitFare(
                    fragment.getResources().getString(R.string.server_url),
                    fragment.hackValue, fragment.pin, fragment.medal,
                    fragment.presetFare,
                    fragment.orderId);


            if (result != null) {
                success = result.getBoolean("status");
                if (!result.isNull("serverMessage")) {
                    serverMessage = result.getString("serverMessage");
                }

            }

        } catch (Exception e) {
            // Any exception, such as one from a missing status key, discards the server's message
            // and uses the generic request error.
            success = false;
            serverMessage = fragment.getString(R.string.send_request_error);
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
        fragment.fareTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.listener.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.submit_fare_progress));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        fragment.fareTask = null;
        progressDialog.dismiss();
        if (!success) {

            // Falls back to the generic request error when serverMessage is null or empty;
            // setCancelable(false) leaves OK as the only way to close the alert.
            new AlertDialog.Builder(fragment.listener.getActivity())
                    .setMessage(TextUtils.isEmpty(serverMessage) ? fragment.getString(R.string.send_request_error) : serverMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new SubmitFareDialogListener(this))
                    .create().show();
        }
    }
}
