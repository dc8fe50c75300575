/*
 * A spinner whose tap opens a calendar dialog instead of the usual dropdown list. The dialog's OK
 * button is wired to OkClickListener, which writes the chosen day into the spinner as a single
 * "MM/dd/yy" item. getSelectedDate later parses that item back into epoch milliseconds, using the
 * same static format shared by both classes.
 */
package com.garbezo.ehaildriverapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Spinner;

import com.garbezo.ehaildriverapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CustomCalendarPickerSpinner extends Spinner {

    /**
     * OkClickListener formats with this pattern and getSelectedDate parses with it, so changing it
     * affects both sides together.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");

    public CustomCalendarPickerSpinner(Context context) {
        super(context);
    }

    public CustomCalendarPickerSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomCalendarPickerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarPickerSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomCalendarPickerSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * Returns 0 when the selected text cannot be parsed, so callers cannot tell a parse failure
     * from the epoch itself.
     */
    public long getSelectedDate(){
        String selectedDateString = (String)this.getSelectedItem();
        long selectedDate = 0;
        try {
            // The text has no time part, so the result is midnight of that day in the default time
            // zone.
            selectedDate = dateFormat.parse(selectedDateString).getTime();
        } catch (ParseException e) {
            Log.w("Ehail Driver App", "Error when trying parse spinner date", e);
        }
        return selectedDate;
    }

    /**
     * Super is never called, so the default dropdown never opens, and false is returned.
     */
    @Override
    public boolean performClick() {
        Dialog dialog = new Dialog(this.getContext());
        dialog.setContentView(R.layout.calendar_dialog);
        CalendarView calendarView = dialog.findViewById(R.id.calendarView);
        Button okButton = dialog.findViewById(R.id.dialogOkButton);
        okButton.setOnClickListener(new OkClickListener(this, calendarView, dialog));
        dialog.show();
        return false;
    }

}
