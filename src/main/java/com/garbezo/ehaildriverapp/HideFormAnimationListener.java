/*
 * Runs at the end of the login form's fade: visible true makes the form GONE and false makes it
 * VISIBLE. This is the inverse of ShowProgressAnimationListener for the same flag.
 */
package com.garbezo.ehaildriverapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideFormAnimationListener extends AnimatorListenerAdapter {
    final boolean visible;
    final LoginActivity activity;

    HideFormAnimationListener(LoginActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.loginFormView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
