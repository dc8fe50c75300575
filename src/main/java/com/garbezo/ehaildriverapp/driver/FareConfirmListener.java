/*
 * Handles the confirm button of the fare dialog by parsing the typed amount. A positive value
 * becomes the fragment's presetFare and is shown with a dollar sign. A new SubmitFareTask then
 * sends it, and the dialog closes.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbezo.ehaildriverapp.R;
import com.garbezo.ehaildriverapp.util.FormatUtils;

class FareConfirmListener implements View.OnClickListener {
    final MainFragment fragment;
    final EditText amountInput;
    final AlertDialog dialog;

    FareConfirmListener(MainFragment mainFragment, EditText editText, AlertDialog alertDialog) {
        this.fragment = mainFragment;
        this.amountInput = editText;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        Float amount = null;
        if (!TextUtils.isEmpty(this.amountInput.getText())) {
            try {
                amount = Float.valueOf(this.amountInput.getText().toString());
            } catch (NumberFormatException e) {
            }
        }
        // Empty or unparsable input returns here, leaving the dialog open with no error shown.
        if (amount == null) {
            return;
        }
        if (amount > 0) {
            this.fragment.presetFare = amount;
            ((TextView) this.fragment.getView().findViewById(R.id.fareAmountMessage)).setText("$" + FormatUtils.formatMoney(this.fragment.presetFare));
            this.fragment.fareTask = new SubmitFareTask(this.fragment);
            this.fragment.fareTask.execute((Void) null);
            this.dialog.dismiss();
            return;
        }
        // Zero or negative amounts such as "0" or "-5" keep the dialog open and mark the field
        // with this error.
        this.amountInput.setError("The fare amount should be greater than 0.00");
    }
}
