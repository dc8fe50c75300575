/*
 * Sends a reject for the fragment's current order in the background and reports the outcome on the
 * UI thread. onPreExecute shows a progress dialog. The background step passes the first Boolean
 * parameter to rejectOrder along with the fragment's credentials, order id and location.
 * showResult then dismisses the dialog and either shows an alert or returns the fragment to
 * available. The fields success, serverMessage and keepCurrentStatus carry results from the
 * background thread to the UI thread.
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

class RejectJobTask extends AsyncTask<Boolean, Void, Void> {

    final MainFragment fragment;
    private String serverMessage;
    /**
     * Starts true, so a null response counts as success and leads to goAvailable(true).
     */
    private boolean success = true;
    private ProgressDialog progressDialog;
    private boolean keepCurrentStatus;

    RejectJobTask(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    protected Void rejectJob(Boolean... ignoreBySystem) {

        try {
            // Only ignoreBySystem[0] is read, so execute must be given at least one Boolean; an
            // empty call throws and takes the catch path.
            JSONObject result = DriverApi.getInstance().rejectOrder(
                    fragment.getResources().getString(R.string.server_url),
                    fragment.hackValue, fragment.pin, fragment.medal,
                    fragment.orderId,
                    ignoreBySystem[0],
                    fragment.location.getLatitude(),
                    fragment.location.getLongitude());


            if (result != null) {
                // getBoolean throws if status is missing or not boolean, which also lands in the
                // catch and marks the reject as failed.
                success = result.getBoolean("status");
                if (!result.isNull("serverMessage")) {
                    serverMessage = result.getString("serverMessage");
                }
                // A missing keepCurrentStatus flag counts as false
                keepCurrentStatus = result.optBoolean("keepCurrentStatus", false);

            }

        } catch (Exception e) {
            success = false;
            serverMessage = fragment.getString(R.string.send_request_error);
            Log.e("Ehail Driver App", "Error when sent reject job", e);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        return rejectJob(params);
    }

    /**
     * rejectJobTask is cleared so a new reject request can be started after cancellation.
     */
    @Override
    protected void onCancelled() {
        fragment.rejectJobTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.listener.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.reject_order_progress));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    /**
     * rejectJobTask is cleared before anything else so a second request can start even while the
     * error dialog is showing.
     */
    protected void showResult(Void result) {
        fragment.rejectJobTask = null;
        progressDialog.dismiss();
        if (!success) {

            new AlertDialog.Builder(fragment.listener.getActivity())
                    .setMessage(TextUtils.isEmpty(serverMessage) ? fragment.getString(R.string.send_request_error) : serverMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new RejectJobDialogListener(this))
                    .create().show();
        } else {
            // goAvailable receives the inverse of keepCurrentStatus: a response with the flag true
            // passes false, and one without the flag passes true.
            fragment.goAvailable(!keepCurrentStatus);
        }
    }
}
