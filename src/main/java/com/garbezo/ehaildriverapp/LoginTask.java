/*
 * Logs a driver in off the UI thread, then routes the outcome on the UI thread. doInBackground
 * registers with Google Cloud Messaging, waits for LoginActivity's location (set by
 * LocationUpdateListener), then calls DriverApi.login and getDriverCancelationFee, keeping the
 * results in fields. onPostExecute hands them to showResult, which either starts MainActivity with
 * the session and credentials as extras or shows a location dialog, an error dialog or field
 * errors. showResult and onCancelled both clear activity.loginTask and hide the progress view.
 */
package com.garbezo.ehaildriverapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garbezo.ehaildriverapp.service.DriverApi;

import java.io.IOException;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {
    private int errorCode;
    private String errorMessage, session, registrationId;
    /**
     * Server status flag. It starts as true, so a null login response doesn't count as a refusal.
     */
    private boolean success;
    /**
     * Passed to MainActivity as CANCELATION_FEE; it stays 0 when the fee response is null.
     */
    private float cancellationFee;

    final LoginActivity activity;

    public LoginTask(LoginActivity activity) {
        success = true;
        cancellationFee = 0;
        this.activity = activity;
    }

    protected Boolean registerAndLogin(Void... params) {
        Context context = activity.getApplicationContext();
        try {
            // Registration must succeed before anything else, because its id is sent with the
            // login and passed on to MainActivity.
            registrationId = GoogleCloudMessaging.getInstance(context).register(activity.getString(R.string.gcm_project_id));
            Log.i("Ehail Driver App", "registration Id - " + registrationId);
        } catch (IOException e) {
            errorMessage = activity.getString(R.string.send_request_error);
            Log.e("Ehail Driver App", errorMessage, e);
            return false;
        }

        // Polls in 2000 ms steps, making half the resource value in attempts: a value of 30 allows
        // up to 15 sleeps, about 30 seconds. An interrupted sleep is logged and still uses up one
        // attempt.
        int waitsLeft = activity.getResources().getInteger(R.integer.location_determination_timeout) / 2;
        while (activity.location == null && waitsLeft > 0) {
            waitsLeft--;
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.w(this.toString(), "coordinates wait interruption");
            }
        }

        // fall back if no location arrived in time
        if (activity.location == null) {
            activity.location = activity.getAnyLocation();
        }

        if (activity.location != null) {
            JSONObject jData;
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String version = pInfo.versionName;

                DriverApi api = DriverApi.getInstance();
                jData = api.login(activity.getResources().getString(R.string.server_url),
                        activity.hack, registrationId, activity.pin,
                        activity.medal, activity.location.getLatitude(), activity.location.getLongitude(), version);
                if (jData != null) {
                    // optInt returns 0 when errorCode is absent, which leads to the default field
                    // error. getBoolean and getString throw if their keys are missing, and that
                    // exception is caught below as a request error.
                    errorCode = jData.optInt("errorCode");
                    success = jData.getBoolean("status");
                    session = jData.getString("session");
                    errorMessage = jData.getString("serverMessage");
                }
            } catch (Exception e) {
                errorMessage = activity.getString(R.string.send_request_error);
                Log.e(LoginActivity.class.getName(), errorMessage, e);
                return false;
            }
            try {
                DriverApi api = DriverApi.getInstance();
                // The fee lookup runs even after a refused login. A failure here fails the whole
                // task with the request error and replaces any server message.
                jData = api.getDriverCancelationFee(activity.getResources().getString(R.string.server_url), activity.hack, activity.pin);
                if (jData != null)
                    cancellationFee = (float) jData.getDouble("cancelationFee");
            } catch (Exception e) {
                Log.e(LoginActivity.class.getName(), "Error when trying to retrieve canceletion fee", e);
                errorMessage = activity.getString(R.string.send_request_error);
                return false;
            }
        } else {
            // Still no location after the fallback, so the task fails with errorMessage unset;
            // showResult treats that as the location case.
            return false;
        }
        return true;
    }

    protected void showResult(final Boolean loginResult) {
        activity.loginTask = null;
        activity.showProgress(false);
        // Success needs both the task result and the server status, so a true result with status
        // false still goes to the error branches.
        if (loginResult && success) {
            Intent mainActivity = new Intent(activity, MainActivity.class);
            mainActivity.putExtra("SESSION", session);
            mainActivity.putExtra("HACK", activity.hack);
            mainActivity.putExtra("MEDAL", activity.medal);
            mainActivity.putExtra("PIN", activity.pin);
            mainActivity.putExtra("CANCELATION_FEE", cancellationFee);
            mainActivity.putExtra("REGISTRATION_ID", registrationId);

            // The login screen is finished, so it is off the back stack once MainActivity starts.
            activity.finish();
            activity.startActivity(mainActivity);
        } else {
            // Checks run in order: missing location (unless a request failed first), then a server
            // or request message, then field errors by code.
            if (activity.location == null && TextUtils.isEmpty(errorMessage)) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle(R.string.your_location_unsupported_title);
                dialog.setMessage(activity.getString(R.string.can_not_determine_location));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new LocationErrorDismissListener(this));
                dialog.show();
            } else if (!TextUtils.isEmpty(errorMessage)) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle(R.string.error_title);
                dialog.setMessage(errorMessage);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ErrorDismissListener(this));
                dialog.show();
            } else {
                // the credentials error is shown on both the hack and the pin field
                String credentialsError, medalError = null;
                // Example: code 4 sets only medalError and clears the hack and pin errors. Any
                // code other than 2, 3 or 4, including the 0 from a missing errorCode, shows the
                // no-session message.
                switch (errorCode) {
                    case 2:
                        credentialsError = activity.getString(R.string.error_hack_invalid);
                        break;
                    case 3:
                        credentialsError = activity.getString(R.string.error_hack_expired);
                        break;
                    case 4:
                        medalError = activity.getString(R.string.error_medal_invalid);
                        credentialsError = null;
                        break;
                    default:
                        credentialsError = activity.getString(R.string.error_no_value_for_session);
                        break;
                }
                // Passing null clears a field's earlier error, so old errors don't linger across
                // attempts.
                activity.hackView.setError(credentialsError);
                activity.pinView.setError(credentialsError);
                activity.medalView.setError(medalError);
                // Focus goes to the hack field for a credentials error, otherwise to the medal
                // field.
                if (credentialsError != null) {
                    activity.hackView.requestFocus();
                } else if (medalError != null) {
                    activity.medalView.requestFocus();
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return registerAndLogin(params);
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips showResult but still clears the task reference and hides the progress
        // view.
        activity.loginTask = null;
        activity.showProgress(false);
    }

    @Override
    protected void onPostExecute(Boolean loginResult) {
        showResult(loginResult);
    }
}
