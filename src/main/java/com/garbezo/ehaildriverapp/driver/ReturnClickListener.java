package com.garbezo.ehaildriverapp.driver;

import android.view.View;

/**
 * Returns to the available screen without setting a status first.
 */
class ReturnClickListener implements View.OnClickListener {
    final MainFragment activity;

    ReturnClickListener(MainFragment mainFragment) {
        this.activity = mainFragment;
    }

    public void onClick(View v) {
        this.activity.goAvailable(true);
    }
}
