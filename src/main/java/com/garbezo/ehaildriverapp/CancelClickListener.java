/*
 * Cancel button of the login screen; it finishes LoginActivity without trying to log in.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CancelClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
