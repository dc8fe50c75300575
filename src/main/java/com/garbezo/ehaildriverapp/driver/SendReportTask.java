/*
 * Requests the driver's pickups between the fragment's startDate and endDate in the background,
 * showing a progress dialog meanwhile. Only status and serverMessage are read from the response.
 * On success the dialog simply closes, and on failure a long toast shows the message. showResult
 * and onCancelled both clear fragment.reportTask so that SendReportClickListener can start another
 * request.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.service.DriverApi;

import org.json.JSONObject;

class SendReportTask extends AsyncTask<Void, Void, Void> {
    final MyPickupsFragment fragment;
    private String serverMessage;
    /**
     * Starts true, so a null response from getMyPickups is treated as success and shows nothing.
     */
    private boolean success = true;
    private ProgressDialog progressDialog;

    SendReportTask(MyPickupsFragment myPickupsFragment) {
        fragment = myPickupsFragment;
    }

    protected Void sendReport(Void... params) {

        try {
            JSONObject result = DriverApi.getInstance().getMyPickups(
                    fragment.getResources().getString(R.string.server_url),
                    fragment.hackCode, fragment.pin, fragment.startDate,
                    fragment.endDate);

            if (result != null) {
                success = result.getBoolean("status");
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // serverMessage unset.
                if (!result.isNull("serverMessage")) {
                    serverMessage = result.getString("serverMessage");
                }

            }

        } catch (Exception e) {
            // Any exception, including one from a missing or non-boolean status, replaces the
            // server's message with the generic request error.
            serverMessage = fragment.getString(R.string.send_request_error);
            Log.e("Ehail Driver App", serverMessage, e);
            success = false;
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return sendReport(params);
    }

    @Override
    protected void onCancelled() {
        fragment.reportTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.listener.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.send_report_progress));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        fragment.reportTask = null;
        progressDialog.dismiss();
        // On failure this toasts serverMessage, or the request error when the server gave none.
        if (!success) {
            Toast.makeText(fragment.listener.getActivity(), TextUtils.isEmpty(serverMessage)
                    ? fragment.getString(R.string.send_request_error) : serverMessage,
                    Toast.LENGTH_LONG).show();
        }
    }
}
