package com.garbezo.ehaildriverapp.driver;

import android.view.View;

import com.garbezo.ehaildriverapp.model.DriverStatus;

/**
 * Marks the driver AVAILABLE and returns to the available screen.
 */
class AvailableClickListener implements View.OnClickListener {
    final MainFragment fragment;

    AvailableClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onClick(View v) {
        MainFragment.setStatus(this.fragment, DriverStatus.AVAILABLE);
        // Passes false here, while the return button and the cancel-pickup dialog pass true.
        this.fragment.goAvailable(false);
    }
}
