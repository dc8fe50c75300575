/*
 * Drives periodic location sampling: an AlarmManager alarm repeatedly broadcasts to this receiver,
 * and each onReceive holds a partial wake lock while it registers the shared static listener with
 * the GPS and network providers and feeds their last known fixes into updateBestLocation. All
 * state is static, so the receiver instances created for each alarm, the listener and whoever
 * called setListener share one best fix. updateBestLocation keeps the most accurate fix seen and
 * pushes it to the registered LocationCallback. scheduleRepeatingAlarm starts the cycle;
 * cancelAlarm stops the alarm and the provider updates.
 */
package com.garbezo.ehaildriverapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

public class LocationManagerBroadcastReceiver
	    extends
	    BroadcastReceiver
	{
	   
	   /**
	    * Stays null until the first onReceive; before that there are no updates to stop.
	    */
	   private static LocationManager locationManager=null;
	   private static String gpsProvider=LocationManager.GPS_PROVIDER;
	   private static String networkProvider=LocationManager.NETWORK_PROVIDER;
	   /**
	    * Shared across all receiver instances so stopLocationUpdates removes exactly the listener
	    * that onReceive registered; only onLocationChanged does any work.
	    */
	   private static LocationListener locationListener = new LocationListener () {
	         
	         public void onLocationChanged (Location location)
	            {
	               
	                  updateBestLocation(location);
	            }

				public void onProviderDisabled (String provider)
	            {}

				public void onProviderEnabled (String provider)
	            {}

				public void onStatusChanged (String provider, int status,
	                                         Bundle extras)
	            {}

	      };
	    /**
	     * Static, so one callback serves the whole app; it is called on every update, not only
	     * when the best fix changes.
	     */
	    static   LocationCallback listener;
	    /**
	     * Never cleared in this class, so it outlives each alarm cycle and a later fix must beat
	     * its accuracy to replace it.
	     */
	    static Location bestLocation;
	   public static void stopLocationUpdates() {
	       if (locationManager != null)
	           locationManager.removeUpdates(locationListener);
	   }
	   public static void setListener (LocationCallback listener)
	      {
	         LocationManagerBroadcastReceiver.listener = listener;
	      }

	      public static void clearListener ()
	      {
	         listener = null;
	      }
	      
	      
		/**
		 * A smaller getAccuracy radius wins: with a stored 20 m fix, a new 8 m fix replaces it,
		 * while a 30 m fix is dropped and the 20 m one is sent again. A null input, such as an
		 * empty getLastKnownLocation, changes nothing, so the listener gets null until a first fix
		 * arrives.
		 */
		private static void updateBestLocation(Location location) {
			if (location != null && (bestLocation == null || (bestLocation != null && bestLocation.getAccuracy() > location.getAccuracy()))) {
				bestLocation = location;
			}
			notifyListener(bestLocation);
		}

		private static void notifyListener (Location location)
	      {
	         if (listener != null) {
	            listener.onLocationUpdate (location);
	         }
	      }
	    
			
	public LocationManagerBroadcastReceiver ()
	      {}

	   public void cancelAlarm (Context context)
	      {
	         // Built with the same component and request code 0 as in scheduleRepeatingAlarm, so
	         // AlarmManager matches it and cancels that pending broadcast.
	         Intent intent = new Intent (context,
	                                     LocationManagerBroadcastReceiver.class);
	         PendingIntent sender = PendingIntent.getBroadcast (context, 0, intent,
	                                                            0);
	         AlarmManager alarmManager = (AlarmManager) context
	                  .getSystemService (Context.ALARM_SERVICE);
	         alarmManager.cancel (sender);
	         stopLocationUpdates();
	      }

	   
	   public void scheduleRepeatingAlarm (Context context,
	                                       long timeIntervalInMillisecond)
	      {
	         // RTC_WAKEUP wakes the device on wall-clock time for each alarm; calling this again
	         // with the matching PendingIntent replaces the earlier alarm rather than adding a
	         // second one.
	         AlarmManager alarmManager = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
	         Intent intent = new Intent (context,
	                                     LocationManagerBroadcastReceiver.class);
	         PendingIntent sender = PendingIntent.getBroadcast (context, 0, intent,
	                                                            0);
	         // We want the alarm to go off immediately
	         alarmManager.setRepeating (
                                        AlarmManager.RTC_WAKEUP,
	                                     System.currentTimeMillis(),
                                        timeIntervalInMillisecond, sender);
	      }

	   @Override
	   public void onReceive (Context context, Intent intent)
	      {
	         // Acquire the lock
	         PowerManager pm = (PowerManager) context.getSystemService (Context.POWER_SERVICE);
	         // The partial wake lock keeps the CPU running until the release at the end of this
	         // method, while providers are registered.
	         WakeLock wakeLock = pm
	                  .newWakeLock (PowerManager.PARTIAL_WAKE_LOCK,
	                                "location_lock");
	         wakeLock.acquire();
	         // Kept in the static field so stopLocationUpdates can reach it later.
	         locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	         // When both providers are off, the user is prompted and sent to location settings;
	         // NEW_TASK is needed to start an activity from a receiver context. Neither provider
	         // block below then runs on this pass.
	         if (!locationManager
                  .isProviderEnabled (gpsProvider)
                  && !locationManager.isProviderEnabled(networkProvider)) {
	            Toast toast = Toast.makeText (context, "please turn on GPS",
	                                          Toast.LENGTH_LONG);
                        toast.setGravity (Gravity.CENTER, 0, 0);
	            toast.show();

	            Intent in = new Intent (
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            in.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity (in);
         }
	     	// Each enabled provider reports at most every 5000 ms and after 5 m of movement; its
	     	// last known fix is fed in at once so the listener need not wait for the first
	     	// callback.
	     	if (locationManager.isProviderEnabled (gpsProvider)) {
	         locationManager.requestLocationUpdates(gpsProvider, 5000, 5,
								locationListener);
             
					updateBestLocation(locationManager.getLastKnownLocation(gpsProvider));
	         }

			if (locationManager.isProviderEnabled(networkProvider)) {
				locationManager.requestLocationUpdates(networkProvider, 5000, 5,
						locationListener);

				updateBestLocation(locationManager.getLastKnownLocation(networkProvider));
			}
	         
	         wakeLock.release();
	      }

	}
