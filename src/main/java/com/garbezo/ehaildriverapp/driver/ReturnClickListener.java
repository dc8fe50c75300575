/*
 * Calls goAvailable(true) on click without setting the status first, unlike the available button.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {
    final MainFragment fragment;

    ReturnClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onClick(View v) {
        this.fragment.goAvailable(true);
    }
}
