/*
 * Marks the fragment's driver status as BUSY through MainFragment.setStatus, then asks the
 * fragment to show its busy state.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.garbezo.ehaildriverapp.model.DriverStatus;

class BusyClickListener implements View.OnClickListener {
    final MainFragment fragment;

    BusyClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onClick(View v) {
        MainFragment.setStatus(this.fragment, DriverStatus.BUSY);
        this.fragment.showBusy();
    }
}
