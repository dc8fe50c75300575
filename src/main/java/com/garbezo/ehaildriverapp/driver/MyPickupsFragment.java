/*
 * Shows a start and an end date picker with a send button, and requests the driver's pickups over
 * that range. onAttach keeps the host as ActivityCallbacks. onCreateView reads the HACK and PIN
 * arguments and wires up the pickers and the button. SendReportClickListener then copies the
 * chosen dates into startDate and endDate before starting SendReportTask, which reads these
 * package-private fields from its background thread.
 */
package com.garbezo.ehaildriverapp.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.garbezo.ehaildriverapp.ActivityCallbacks;
import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.widget.CustomCalendarPickerSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyPickupsFragment extends Fragment {
    /**
     * Set in onAttach, so onCreateView and the tasks can call getActivity on it only after
     * attachment.
     */
    ActivityCallbacks listener;
    String hackCode;
    String pin;
    /**
     * The formatter is static, so every instance of the fragment shares it.
     */
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd/yy");

    long startDate;
    CustomCalendarPickerSpinner startDatePicker;
    long endDate;
    CustomCalendarPickerSpinner endDatePicker;
    /**
     * Non-null while a report request is in flight. The click listener starts a new request only
     * when this is null, and the task sets it back to null when it finishes or is cancelled.
     */
    SendReportTask reportTask = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ActivityCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the host, so a host without the interface fails
            // at attach time rather than later.
            throw new ClassCastException(activity.toString()
                    + " must implement ActivityCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_pickups,
                container, false);
        // getArguments must not be null here; a missing key leaves the value null, and it is
        // passed to the request that way.
        hackCode = getArguments().getString("HACK");
        pin = getArguments().getString("PIN");
        String title = getResources().getStringArray(R.array.menu_array)[1];
        listener.getActivity().setTitle(title);
        Button button = (Button) rootView
                .findViewById(R.id.pickupsSendReportButton);
        Calendar calendar = Calendar.getInstance();

        startDatePicker = (CustomCalendarPickerSpinner) rootView
                .findViewById(R.id.startDatePicker);
        endDatePicker = (CustomCalendarPickerSpinner) rootView
                .findViewById(R.id.endDatePicker);

        // Each picker starts with a one-item adapter holding today's date in the MM/dd/yy form,
        // selected at index 0.
        ArrayAdapter<String> startDateAdapter = new ArrayAdapter<String>(
                listener.getActivity(), android.R.layout.simple_spinner_item,
                new String[]{dateFormat.format(calendar.getTime())});

        startDatePicker.setAdapter(startDateAdapter);
        startDatePicker.setSelection(0);

        ArrayAdapter<String> endDateAdapter = new ArrayAdapter<String>(
                listener.getActivity(), android.R.layout.simple_spinner_item,
                new String[]{dateFormat.format(calendar.getTime())});

        endDatePicker.setAdapter(endDateAdapter);
        endDatePicker.setSelection(0);

        button.setOnClickListener(new SendReportClickListener(this));

        return rootView;
    }

}
