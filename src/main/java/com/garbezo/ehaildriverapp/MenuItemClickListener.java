/*
 * List item handler that passes the clicked position to MainActivity.selectItem, ignoring the
 * views and the row id.
 */
package com.garbezo.ehaildriverapp;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
        activity.selectItem(position);
    }
}
