/*
 * Callbacks a host activity offers to other code: a notification sound, long toasts, the
 * cancel-pickup dialog and its dismissal, a loading flag, and the activity itself.
 */
package com.garbezo.ehaildriverapp;

import android.app.Activity;
import android.content.DialogInterface;

public interface ActivityCallbacks {
    void playNotificationSound();
    void showToast(int resourceId);
    void showCancelDialog(DialogInterface.OnClickListener listener);
    void dismissDialog();
    void setLoading(boolean loading);
    Activity getActivity();
}
