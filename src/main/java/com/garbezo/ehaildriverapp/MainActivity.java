/*
 * Keeps the login values from the launching intent and builds each screen from them. selectItem
 * swaps the fragment in content_frame and gives it its own subset of those values as arguments;
 * position 0 is shown at start, and the menu list's taps go through MenuItemClickListener. A local
 * receiver for payment-approved broadcasts is registered in onCreate and unregistered in
 * onDestroy. setLoading implements BaseActivity's hook by showing or hiding a progress view.
 */
package com.garbezo.ehaildriverapp;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garbezo.ehaildriverapp.driver.LogoutFragment;
import com.garbezo.ehaildriverapp.driver.MainFragment;
import com.garbezo.ehaildriverapp.driver.MyPickupsFragment;

/**
 * Hosts the menu and the screen picked from it; opens on the main screen with the login's extras.
 */
public class MainActivity extends BaseActivity {
    /**
     * PushMessageReceiver uses a push's event extra as the broadcast action, so a push whose event
     * is this string reaches paymentApprovedReceiver.
     */
    private static final String PAYMENT_APPROVED = "payment-approved-event";

    /**
     * Package-private so listeners and tests can tell which screen is shown; selectItem reads it
     * in the logout case before it is replaced.
     */
    Fragment currentFragment;
    private String session, hack, medal, pin, registrationId;
    /**
     * 0 when the intent carries no CANCELATION_FEE extra.
     */
    private float cancelationFee;
    private View loadingView;
    private final BroadcastReceiver paymentApprovedReceiver = new PaymentApprovedReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        session = intent.getStringExtra("SESSION");
        hack = intent.getStringExtra("HACK");
        medal = intent.getStringExtra("MEDAL");
        pin = intent.getStringExtra("PIN");
        cancelationFee = intent.getFloatExtra("CANCELATION_FEE", 0);
        registrationId = intent.getStringExtra("REGISTRATION_ID");

        loadingView = findViewById(R.id.loading_progress);
        ListView menu = (ListView) findViewById(R.id.menu_list);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_array)));
        menu.setOnItemClickListener(new MenuItemClickListener(this));

        // The instance field lets registerReceiver and unregisterReceiver use the same object;
        // until onDestroy runs, the receiver keeps getting payment-approved broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(paymentApprovedReceiver,
                new IntentFilter(PAYMENT_APPROVED));
        selectItem(0);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentApprovedReceiver);
        super.onDestroy();
    }

    /**
     * Replaces the current screen: 0 main, 1 my pickups, 2 logout.
     */
    void selectItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        // Any position other than 0 or 1, such as 2, opens the logout screen.
        switch (position) {
            case 0:
                fragment = new MainFragment();
                args.putString("HACK", hack);
                args.putString("MEDAL", medal);
                args.putString("PIN", pin);
                args.putString("REGISTRATION_ID", registrationId);
                args.putFloat("CANCELATION_FEE", cancelationFee);
                break;
            case 1:
                fragment = new MyPickupsFragment();
                args.putString("HACK", hack);
                args.putString("PIN", pin);
                break;
            default:
                fragment = new LogoutFragment();
                args.putString("HACK", hack);
                args.putString("MEDAL", medal);
                args.putString("SESSION", session);
                args.putString("PIN", pin);
                // Coordinates come only from a main screen that is currently shown; when logging
                // out from My pickups, the two CURRENT extras are left out.
                Location location = currentFragment instanceof MainFragment
                        ? ((MainFragment) currentFragment).getLocation() : null;
                if (location != null) {
                    args.putDouble("CURRENT_LATITUDE", location.getLatitude());
                    args.putDouble("CURRENT_LONGITUDE", location.getLongitude());
                }
                break;
        }
        fragment.setArguments(args);
        // The commit runs later, but currentFragment is updated at once, so the next selectItem
        // already sees the new screen.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        currentFragment = fragment;
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
