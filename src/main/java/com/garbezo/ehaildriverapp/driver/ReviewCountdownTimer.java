/*
 * Runs the review countdown, writing the whole seconds left into the review message on each tick.
 * On finish it runs a RejectJobTask with true, unless one is already held in the fragment's
 * rejectJobTask field.
 */
package com.garbezo.ehaildriverapp.driver;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.R;

class ReviewCountdownTimer extends CountDownTimer {
    final MainFragment fragment;

    ReviewCountdownTimer(MainFragment mainFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = mainFragment;
    }

    public void onFinish() {
        // A null rejectJobTask means no reject task is running, which keeps the rejection to a single
        // task.
        if (this.fragment.rejectJobTask == null) {
            this.fragment.rejectJobTask = new RejectJobTask(this.fragment);
            this.fragment.rejectJobTask.execute(true);
        }
    }

    /**
     * Seconds are truncated, so 9800 ms left formats as 9.
     */
    public void onTick(long millisUntilFinished) {
        ((TextView) this.fragment.getView().findViewById(R.id.reviewDistanceMessageMessage)).setText(this.fragment.getString(R.string.reviewTimeFormat, millisUntilFinished / 1000));
    }
}
