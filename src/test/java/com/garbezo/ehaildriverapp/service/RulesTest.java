/*
 * Checks the pure rules under Robolectric. It covers turning a directions JSON into a Route,
 * number and time formatting, the fare input filter, picking the most accurate location fix from
 * polling and live updates, and HttpHelper failing on a non-JSON body or no listener. The tests
 * are independent. The one shared item is LocationManagerBroadcastReceiver's static best fix,
 * which is reset before the polling test and after every test.
 */
package com.garbezo.ehaildriverapp.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.garbezo.ehaildriverapp.directions.GoogleDirectionsParser;
import com.garbezo.ehaildriverapp.directions.Route;
import com.garbezo.ehaildriverapp.directions.error.RouteException;
import com.garbezo.ehaildriverapp.util.FareInputFilter;
import com.garbezo.ehaildriverapp.util.FormatUtils;
import com.garbezo.ehaildriverapp.util.HttpHelper;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.InputFilter;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on: directions parsing, formats, the fare filter, the best-location
 * rule and HTTP failures.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void directionsParserDecodesThePolylineAndKeepsStatusWithoutRoutes() throws Exception {
        // A single-route response with one leg and one step. The test expects distance and
        // duration to come from the leg values, bounds from the route, and the points from the
        // step's encoded polyline.
        Route route = new GoogleDirectionsParser(new JSONObject("{status:OK,routes:[{"
                + "bounds:{northeast:{lat:43.252,lng:-120.2},southwest:{lat:38.5,lng:-126.453}},"
                + "legs:[{distance:{value:1609},duration:{value:120},"
                + "steps:[{polyline:{points:'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}]}]}")).parse();
        assertEquals("OK", route.getStatus());
        assertEquals(1609, route.getDistance());
        assertEquals(120, route.getDuration());
        assertEquals(38.5, route.getSouthwestBound().latitude, 1e-9);
        List<LatLng> points = route.getPoints();
        // The test expects three decoded points, checking the second's longitude and the third's
        // latitude.
        assertEquals(3, points.size());
        assertEquals(-120.95, points.get(1).longitude, 1e-9);
        assertEquals(43.252, points.get(2).latitude, 1e-9);

        // An empty routes array must not throw. The status is kept, points are empty and the
        // bounds stay null.
        Route none = new GoogleDirectionsParser(new JSONObject("{status:ZERO_RESULTS,routes:[]}")).parse();
        assertEquals("ZERO_RESULTS", none.getStatus());
        assertTrue(none.getPoints().isEmpty());
        assertNull(none.getNortheastBound());
    }

    @Test
    public void formats() {
        assertEquals("5.00", FormatUtils.formatMoney(5f));
        // Rounded to two places: 12.345678 gives 12.35.
        assertEquals("12.35", FormatUtils.formatMoney(12.345678));
        // 1609 m is one mile, shown as 1.00; 2000 m gives 1.24.
        assertEquals("1.00", FormatUtils.formatMiles(1609));
        assertEquals(1.24f, FormatUtils.metersToMiles(2000), 0);
        // 3725 s is 1 h 2 min 5 s. formatMs drops the hours and shows 02:05.
        assertEquals("01:02:05", FormatUtils.formatHms(3725));
        assertEquals("00:00:07", FormatUtils.formatHms(7));
        assertEquals("02:05", FormatUtils.formatMs(3725));
    }

    @Test
    public void fareFilterLetsOnlyAMoneyAmountThrough() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new FareInputFilter()});
        // Starting from 12.5, appending 0 gives 12.50. A third decimal, a second point and a
        // letter are each refused, so the text stays 12.50.
        input.setText("12.5");
        input.append("0");
        assertEquals("12.50", input.getText().toString());
        input.append("1");
        input.append(".");
        input.append("x");
        assertEquals("12.50", input.getText().toString());
        // A replacement that is not a money amount as a whole is refused entirely, leaving the
        // field empty.
        input.setText("1.2.3");
        assertEquals("", input.getText().toString());
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        // Apart in time and place, so the 5 s and 5 m update limits pass each one.
        location.setTime(System.currentTimeMillis() + (long) latitude * 10000);
        // 10_000_000_000 ns is 10 s per degree, matching the wall-clock offset.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + (long) latitude * 10_000_000_000L);
        return location;
    }

    @Test
    public void pollingKeepsTheMostAccurateFix() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Cleared first, so a best fix left by another test cannot win the comparison.
        LocationManagerBroadcastReceiver.bestLocation = null;
        List<Location> seen = new ArrayList<Location>();
        LocationManagerBroadcastReceiver.setListener(seen::add);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GPS at accuracy 40 and network at accuracy 12. The polled result must be the network fix
        // at latitude 2.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1, 40));
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 2, 12));

        // onReceive runs the poll directly, with no alarm needed.
        new LocationManagerBroadcastReceiver().onReceive(context, new Intent());
        assertEquals(2, seen.get(seen.size() - 1).getLatitude(), 0);

        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 3, 30));
        // Accuracy 30, then 12. Neither beats the kept 12, since an equal accuracy does not
        // replace it, so latitude 2 stays.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 4, 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.get(seen.size() - 1).getLatitude(), 0);
        // Accuracy 5 beats 12, so fix 5 becomes the reported one.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 5, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, seen.get(seen.size() - 1).getLatitude(), 0);
    }

    /** The best fix is static: the other tests' screens must not get this test's fixes. */
    @After
    public void forgetTheBestFix() {
        LocationManagerBroadcastReceiver.bestLocation = null;
    }

    @Test
    public void httpHelperFailsOnANonJsonBodyOrNoServer() throws Exception {
        // Port 0 binds any free port on localhost.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Replies 200 with an HTML body, so only the body, not the status, can make the
            // helpers fail.
            byte[] body = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/login";
        try {
            assertThrows(RouteException.class, () -> HttpHelper.httpPost(url, new JSONObject()));
            assertThrows(RouteException.class, () -> HttpHelper.httpGet(url, null));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binds a free port and closes it at once, leaving a port with nothing listening, so the
        // POST below should fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertThrows(RouteException.class,
                () -> HttpHelper.httpPost("http://localhost:" + closedPort + "/login", new JSONObject()));
    }
}
