package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.garbezo.ehaildriverapp.model.DriverStatus;

/**
 * Marks the driver AVAILABLE and returns to the available screen.
 */
class AvailableClickListener implements View.OnClickListener {
    final MainFragment activity;

    AvailableClickListener(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    public void onClick(View v) {
        MainFragment.setStatus(this.activity, DriverStatus.AVAILABLE);
        // Passes false here, while the return button and the order dialog pass true.
        this.activity.goAvailable(false);
    }
}
