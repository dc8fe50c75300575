/*
 * Runs at the end of the progress view's fade: visible true makes the view VISIBLE and false makes
 * it GONE. This is the inverse of HideFormAnimationListener for the same flag.
 */
package com.garbezo.ehaildriverapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowProgressAnimationListener extends AnimatorListenerAdapter {
    final boolean visible;
    final LoginActivity activity;

    ShowProgressAnimationListener(LoginActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
