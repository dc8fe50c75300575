/*
 * Makes blocking JSON-over-HTTP calls, with httpGet building a query string and httpPost sending a
 * JSON body. Both read the whole response with readStream and parse it into a JSONObject, with
 * connect and read timeouts of 10 and 30 seconds. Any failure from the network, an error status or
 * the JSON parse is logged and rethrown as a RouteException that carries only the original
 * message.
 */
package com.garbezo.ehaildriverapp.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import com.garbezo.ehaildriverapp.directions.error.RouteException;

public class HttpHelper {
    /**
     * Joins the lines without their line breaks, which suits JSON but loses newlines; on a read
     * error it prints the error and returns whatever was read so far.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static JSONObject httpGet(String url, Map<String, String> params) throws RouteException {
        Log.d("Ehail Driver App", "Executing doGet");
        String finalURL = url + (url.contains("?") ? "" : "?");
        try {
            Log.d("Ehail Driver App", "Original url:" + url);
            if (params != null) {
                for (String key : params.keySet()) {
                    // Only the values are URL-encoded in UTF-8 and the keys go in as they are; a
                    // null value makes encode throw, and the catch below turns that into a
                    // RouteException.
                    finalURL = finalURL + "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                }
            }
            Log.d("Ehail Driver App", "Final URL:" + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(finalURL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // getInputStream sends the GET and throws on an error status.
            InputStream responseStream = connection.getInputStream();
            String result = readStream(responseStream);
            Log.d("Ehail Driver App", "Received result from stream:" + result);
            JSONObject jsonResponse = new JSONObject(result);
            responseStream.close();
            connection.disconnect();
            return jsonResponse;
        } catch (Exception ex) {
            Log.e("Ehail Driver App", "Exception while doGet," + ex + ":" + ex.getMessage());
            throw new RouteException(ex.getMessage());
        }
    }

    public static JSONObject httpPost(String url, JSONObject object) throws RouteException {
        try {
            Log.d("Ehail Driver App", "Posting to:" + url + ":" + object);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // setDoOutput has to be set before getOutputStream so that a body can be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("accept", "application/json");
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8;");
            OutputStream outputStream = connection.getOutputStream();
            // The JSON text is sent as UTF-8 bytes, matching the charset in the Content-Type
            // header.
            outputStream.write(object.toString().getBytes("UTF-8"));
            outputStream.flush();
            // Reading the response completes the request; the output stream is closed only after
            // the reply has been parsed.
            InputStream responseStream = connection.getInputStream();
            String result = readStream(responseStream);
            JSONObject jsonResponse = new JSONObject(result);
            Log.d("Ehail Driver App", "Received response from doPost:" + jsonResponse);
            outputStream.close();
            responseStream.close();
            connection.disconnect();
            return jsonResponse;
        } catch (Exception ex) {
            Log.e("Ehail Driver App", "Exception while sending post request:" + ex + ":" + ex.getMessage());
            throw new RouteException(ex.getMessage());
        }
    }
}
