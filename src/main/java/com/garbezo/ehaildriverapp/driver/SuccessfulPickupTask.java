/*
 * Confirms a pickup of the fragment's current order in the background, then moves the fragment on.
 * The background step stores the response's status, action and serverMessage. showResult clears
 * fragment.successfulPickupTask and dismisses the progress dialog. It then shows a failure alert,
 * sends the fragment back to available, or calls showComplete, depending on success and action.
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

class SuccessfulPickupTask extends AsyncTask<Void, Void, Void> {
    final MainFragment fragment;
    private String serverMessage;
    /**
     * Starts true, so a null response counts as success, with action still null.
     */
    private boolean success = true;
    private ProgressDialog progressDialog;
    private String action;

    SuccessfulPickupTask(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    protected Void confirmPickup(Void... params) {

        try {
            JSONObject result = DriverApi.getInstance().successfulPickup(
                    fragment.getResources().getString(R.string.server_url),
                    fragment.hackValue, fragment.pin,
                    fragment.orderId);
            if (result != null) {
                success = result.getBoolean("status");
                // getString throws when action is missing, so a response without it is handled as
                // a failure even if status is true.
                action = result.getString("action");
                if (!result.isNull("serverMessage")) {
                    serverMessage = result.getString("serverMessage");
                }
            }
        } catch (Exception e) {
            serverMessage = fragment.getString(R.string.send_request_error);
            Log.e("Ehail Driver App", serverMessage, e);
            success = false;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return confirmPickup(params);
    }

    @Override
    protected void onCancelled() {
        fragment.successfulPickupTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.listener.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.successful_pickup_progress));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        fragment.successfulPickupTask = null;
        progressDialog.dismiss();
        if (!success) {
            new AlertDialog.Builder(fragment.listener.getActivity())
                    .setMessage(TextUtils.isEmpty(serverMessage) ? fragment.getString(R.string.send_request_error) : serverMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new SuccessfulPickupDialogListener(this))
                    .create().show();
        } else {
            // The comparison ignores case, so "stop workflow" also matches. Any other value,
            // including null when the response itself was null, falls through to showComplete.
            if ("STOP WORKFLOW".equalsIgnoreCase(action)) {
                fragment.goAvailable(true);
            } else {
                fragment.showComplete();
            }
        }
    }

}
