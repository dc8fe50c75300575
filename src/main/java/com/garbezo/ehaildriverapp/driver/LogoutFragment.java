/*
 * Screen shown while the driver logs out. It sets the activity title and copies the session
 * details passed as arguments into fields. On resume it starts an UnregisterDeviceTask.
 * onCreateView fills the fields, and the fragment lifecycle runs it before onResume.
 */
package com.garbezo.ehaildriverapp.driver;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbezo.ehaildriverapp.ActivityCallbacks;
import com.garbezo.ehaildriverapp.R;

public class LogoutFragment extends Fragment {

	ActivityCallbacks listener;
    String hack, medal, session, pin;
    double currentLatitude, currentLongitude;
	UnregisterDeviceTask logoutTask;

	public LogoutFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement ActivityCallbacks; otherwise attaching fails with a
			// ClassCastException naming the activity.
			listener = (ActivityCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ActivityCallbacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_logout, container, false);
		String[] menu = getResources().getStringArray(R.array.menu_array);
        // Index 2 of menu_array is used as this screen's title.
        String title = menu[2];
        listener.getActivity().setTitle(title);
        hack = getArguments().getString("HACK");
        medal = getArguments().getString("MEDAL");
        session = getArguments().getString("SESSION");
        pin = getArguments().getString("PIN");
        // Each coordinate defaults to 0.0 when its argument is absent.
        currentLatitude = getArguments().getDouble("CURRENT_LATITUDE", 0.0);
		currentLongitude = getArguments().getDouble("CURRENT_LONGITUDE", 0.0);
		
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Starts a task only when none is stored, so resuming again while one is held sends no
        // second request.
        if (logoutTask == null) {
            logoutTask = new UnregisterDeviceTask(this);
            logoutTask.execute((Void) null);
        }
    }
    
}
