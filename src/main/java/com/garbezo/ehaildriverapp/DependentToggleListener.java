/*
 * Ties a toggle to the login screen's dependentCheckBox, so the checkbox can be used only while
 * the toggle is on.
 */
package com.garbezo.ehaildriverapp;

import android.widget.CompoundButton;

class DependentToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    DependentToggleListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.dependentCheckBox.setEnabled(isChecked);
        // Turning the toggle off also clears the checkbox, so it can't stay checked while
        // disabled.
        if (!isChecked) {
            activity.dependentCheckBox.setChecked(false);
        }
    }

}
