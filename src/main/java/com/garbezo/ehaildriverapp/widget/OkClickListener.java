/*
 * Handles the OK press in the calendar dialog. It reads the calendar's date, formats it, and
 * replaces the spinner's adapter with a one-item list holding that date. It then selects that item
 * and closes the dialog.
 */
package com.garbezo.ehaildriverapp.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;

import java.util.Calendar;

class OkClickListener implements View.OnClickListener {

    final CustomCalendarPickerSpinner spinner;

    final CalendarView calendarView;

    final Dialog dialog;

    OkClickListener(CustomCalendarPickerSpinner spinner, CalendarView calendarView, Dialog dialog) {
        this.spinner = spinner;
        this.calendarView = calendarView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // getDate gives epoch milliseconds for the date currently shown in the calendar.
        long millis = calendarView.getDate();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Seconds are left as they are, but the format below keeps only the day, so the string is
        // unaffected.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        String selectedDateString = CustomCalendarPickerSpinner.dateFormat.format(cal.getTime());
        //reset Spinner with new date
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                spinner.getContext(),
                android.R.layout.simple_spinner_item,
                new String[]{selectedDateString});
        // A fresh adapter each time means the spinner only ever holds the latest date. Selecting
        // index 0 makes getSelectedItem return it.
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        dialog.dismiss();
    }

}
