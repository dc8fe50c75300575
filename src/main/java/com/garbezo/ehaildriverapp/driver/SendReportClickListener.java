/*
 * Starts a pickups report when the send button is tapped, first reading both pickers' selected
 * dates into the fragment. Taps while reportTask is non-null are ignored, so only one request runs
 * at a time.
 */
package com.garbezo.ehaildriverapp.driver;

import android.view.View;

class SendReportClickListener implements View.OnClickListener {
    final MyPickupsFragment fragment;

    SendReportClickListener(MyPickupsFragment myPickupsFragment) {
        fragment = myPickupsFragment;
    }

    public void onClick(View view) {
        if (fragment.reportTask == null) {
            fragment.startDate = fragment.startDatePicker.getSelectedDate();
            fragment.endDate = fragment.endDatePicker.getSelectedDate();

            fragment.reportTask = new SendReportTask(fragment);
            fragment.reportTask.execute((Void) null);
        }
    }
}
