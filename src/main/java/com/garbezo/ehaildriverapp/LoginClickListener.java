/*
 * Click handler that passes every click straight to LoginActivity.attemptLogin, with no checks of
 * its own.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
