/*
 * Applies a status picked through StatusListener to the fragment; only BUSY also switches the
 * screen with showBusy, while the other statuses just update the stored status.
 */
package com.garbezo.ehaildriverapp.driver;

import com.garbezo.ehaildriverapp.StatusListener;
import com.garbezo.ehaildriverapp.model.DriverStatus;

class StatusChangeListener implements StatusListener {
    final MainFragment fragment;

    StatusChangeListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onStatusSelected(DriverStatus status) {
        MainFragment.setStatus(this.fragment, status);
        if (DriverStatus.BUSY == status) {
            this.fragment.showBusy();
        }
    }
}
