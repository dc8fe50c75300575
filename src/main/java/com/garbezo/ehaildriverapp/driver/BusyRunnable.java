/*
 * Clears the shared location listener and sets the status to BUSY, then posts PostBusyRunnable to
 * the activity's UI thread so that showBusy runs there wherever this runs.
 */
package com.garbezo.ehaildriverapp.driver;

import com.garbezo.ehaildriverapp.model.DriverStatus;
import com.garbezo.ehaildriverapp.service.LocationManagerBroadcastReceiver;

class BusyRunnable implements Runnable {
    final MainFragment fragment;

    BusyRunnable(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void run() {
        LocationManagerBroadcastReceiver.clearListener();
        MainFragment.setStatus(this.fragment, DriverStatus.BUSY);
        this.fragment.listener.getActivity().runOnUiThread(new PostBusyRunnable(this));
    }
}
