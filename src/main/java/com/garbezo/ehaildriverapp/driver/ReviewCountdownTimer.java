package com.garbezo.ehaildriverapp.driver;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.R;

/**
 * Counts down the review time; when it expires, the job is rejected automatically.
 */
class ReviewCountdownTimer extends CountDownTimer {
    final MainFragment activity;

    ReviewCountdownTimer(MainFragment mainFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = mainFragment;
    }

    public void onFinish() {
        // A null rejectJobTask means no reject task is running, which keeps the rejection to a single
        // task.
        if (this.activity.rejectJobTask == null) {
            this.activity.rejectJobTask = new RejectJobTask(this.activity);
            this.activity.rejectJobTask.execute(new Boolean[]{Boolean.valueOf(true)});
        }
    }

    public void onTick(long millisUntilFinished) {
        ((TextView) this.activity.getView().findViewById(R.id.reviewDistanceMessageMessage)).setText(this.activity.getString(R.string.reviewTimeFormat, new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
    }
}
