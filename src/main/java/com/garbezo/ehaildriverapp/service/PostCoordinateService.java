/*
 * Sends one vehicle position to the server per incoming intent on the IntentService worker thread
 * and reports the outcome by broadcast. The intent's extras feed DriverApi.postVehicleCoordinates,
 * and the reply's status and serverMessage fields become the "status" and "error" extras of a
 * "coordinates_updated" broadcast, which is sent even when the request throws.
 */
package com.garbezo.ehaildriverapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.garbezo.ehaildriverapp.R;

import org.json.JSONObject;

public class PostCoordinateService
    extends
    IntentService
{
	


   public PostCoordinateService ()
      {
         // The name is given to the IntentService worker thread.
         super ("com.garbezo.ehaildriverapp.PostCoordinateService");
      }

   @Override
   protected void onHandleIntent (Intent intent)
      {
         boolean status = false;
         String error = null;
         try
            {
               // Missing latitude or longitude extras default to 0. The registration_id extra is
               // sent under the "registrationid" key.
               JSONObject jObj = DriverApi
                        .getInstance ()
                        .postVehicleCoordinates (
                                                getString (R.string.server_url),
                                                intent.getStringExtra ("hack"),
                                                intent.getStringExtra ("pin"),
                                                intent.getStringExtra ("medal"),
                                                intent.getStringExtra ("status"),
                                                intent.getDoubleExtra ("latitude",
                                                                       0),
                                                intent.getDoubleExtra ("longitude",
                                                                       0),
                                                intent.getStringExtra ("registration_id"));
               // A null reply leaves status false and error null. If status reads but
               // serverMessage is missing, getString throws, so status stays true with a null
               // error.
               if (jObj != null)
                  {
                     // We have a response from the server.
                     status = jObj.getBoolean ("status");
                     error = jObj.getString ("serverMessage");
                  }
            }
            catch (Exception e)
            {
               Log.e ("PostCoordinateService",
                      "Error occurs when send coordinates to server", e);
            }
            finally
            {
               // Any receiver registered for "coordinates_updated" with the default category gets
               // the result; after a failure it sees false and null.
               Intent returnIntent = new Intent();
               returnIntent.setAction ("coordinates_updated");
               returnIntent
                        .addCategory (Intent.CATEGORY_DEFAULT);
               returnIntent.putExtra ("status", status);
               returnIntent.putExtra ("error", error);
               sendBroadcast (returnIntent);
            }
      }

}
