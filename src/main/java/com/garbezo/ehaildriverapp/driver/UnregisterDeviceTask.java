/*
 * Logs the driver out. It first unregisters the device from Google Cloud Messaging, then calls the
 * server's logout with the fragment's session, credentials and last known coordinates. On the UI
 * thread, finishLogout clears fragment.logoutTask, toasts any server message and finishes the host
 * activity, whether or not the logout call succeeded.
 */
package com.garbezo.ehaildriverapp.driver;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garbezo.ehaildriverapp.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garbezo.ehaildriverapp.service.DriverApi;

import java.io.IOException;

import org.json.JSONObject;

public class UnregisterDeviceTask extends AsyncTask<Void, Void, Boolean> {
    final LogoutFragment fragment;
    private String serverMessage;

    public UnregisterDeviceTask(LogoutFragment logoutFragment) {
        fragment = logoutFragment;
    }

    protected Boolean unregisterDevice(Void... params) {

        try {
            GoogleCloudMessaging.getInstance(fragment.listener.getActivity()).unregister();
            Log.i("Ehail Driver App", "Registration Id unregistered");
        } catch (IOException ex) {
            // The server's logout still runs, so the session does not stay open.
            Log.e("Ehail Driver App", "Unregistration failed", ex);
        }

        try {

            JSONObject result = DriverApi.getInstance().logout(
                    fragment.getResources().getString(R.string.server_url),
                    fragment.session, fragment.hack,
                    fragment.pin, fragment.medal, fragment.currentLatitude,
                    fragment.currentLongitude);

            if (result != null) {
                // A response without serverMessage makes getString throw, which returns false and
                // leaves nothing to toast.
                serverMessage = result.getString("serverMessage");
            }

        } catch (Exception ex) {
            Log.e("Ehail Driver App", "Logout failed", ex);
            return false;
        }

        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unregisterDevice(params);
    }

    /**
     * Unlike finishLogout, cancellation only clears logoutTask and leaves the activity running.
     */
    @Override
    protected void onCancelled() {
        fragment.logoutTask = null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishLogout(result);
    }

    protected void finishLogout(Boolean ignored) {
        fragment.logoutTask = null;
        if (!TextUtils.isEmpty(serverMessage)) {
            Toast.makeText(fragment.listener.getActivity(), serverMessage,
                    Toast.LENGTH_LONG).show();
        }
        // Runs for every completed task regardless of the Boolean result, so a failed logout still
        // closes the activity.
        fragment.listener.getActivity().finish();

    }
}
